/*
 * Stand-in for the ads SDK's AdListener (no ad network).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    /**
     * Takes no error code, unlike the SDK's callback.
     */
    public void onAdFailedToLoad() {
    }

    public void onAdClosed() {
    }
}
