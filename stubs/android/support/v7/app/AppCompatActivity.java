/*
 * Stand-in for the support library's AppCompatActivity: a framework Activity, themed by the
 * manifest.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the library's class, which adds action bar support.
 */
public class AppCompatActivity extends Activity {
}
