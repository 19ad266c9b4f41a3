/*
 * Wraps the app's default SharedPreferences with static getters that fall back to an empty string
 * or false when the lookup throws, for example when a value of another type is stored under the
 * key. An instance bound to a Context derives orientation-independent size limits from the display
 * metrics.
 */
package com.solteno.secureincomingcall.settings;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * Reads and writes the default SharedPreferences, the file the receiver and the services read,
 * and gives the background size limits (the screen's size in pixels).
 */
public class Prefs {

    /** True when the splash opened the main screen without showing its ad. */
    public static boolean isSkipped;

    public final Context context;

    public Prefs(Context context) {
        this.context = context;
    }

    public static String getStringPreferences(Context context, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean getBoolean(Context context, String key) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk asynchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public int getMaxWidth() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Takes the min and max of the two sides, so a 1080x1920 screen gives 1080 and 1920 in
        // either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public int getMaxHeight() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }
}
