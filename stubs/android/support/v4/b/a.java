/*
 * Stand-in for the support library's ActivityCompat under its short name: requests permissions.
 */
package android.support.v4.b;

import android.app.Activity;

public class a {

    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
