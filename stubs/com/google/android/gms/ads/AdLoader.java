/*
 * Stand-in for the ads SDK's loading (no ad network): a blank ad loads when the device reports an
 * active connection, else the load fails; the answer comes later on the main thread, as the SDK's.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Fetches no ad: it posts the connectivity at call time to the main thread, where the SDK's
 * AdLoader is a builder-made native-ad loader.
 */
final class AdLoader {

    interface Result {
        void deliver(boolean loaded);
    }

    static void load(Context context, final Result result) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        final boolean connected = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.deliver(connected);
            }
        });
    }
}
