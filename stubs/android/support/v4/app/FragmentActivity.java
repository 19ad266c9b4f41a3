/*
 * Stand-in for the support library's FragmentActivity. Nothing here extends it: it exists because
 * Glide 3.7.0 checks contexts against this class.
 */
package android.support.v4.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support library's class, which holds a support fragment
 * manager.
 */
public class FragmentActivity extends Activity {
}
