/*
 * Stand-in for the support library's AppCompatActivity under its short name c: a framework
 * Activity, themed by the manifest.
 */
package android.support.v7.app;

import android.app.Activity;

public class c extends Activity {
}
