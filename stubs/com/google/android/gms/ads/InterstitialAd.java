/*
 * Stand-in for the ads SDK's InterstitialAd (no ad network): loads a blank ad when online;
 * show() reports it closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Marks itself loaded when the device is online and shows nothing, where the SDK fetches and shows
 * a real ad.
 */
public final class InterstitialAd {

    private final Context context;
    private boolean loaded;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** No ad network: the unit id goes nowhere. */
    public boolean isLoaded() {
        return loaded;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.load(context, new AdLoader.Result() {
            @Override
            public void deliver(boolean loaded) {
                InterstitialAd.this.loaded = loaded;
                if (listener != null) {
                    if (loaded) {
                        listener.onAdLoaded();
                    } else {
                        listener.onAdFailedToLoad();
                    }
                }
            }
        });
    }

    public void show() {
        // Only reports onAdClosed, where the SDK first shows a full-screen ad.
        if (loaded) {
            loaded = false;
            if (listener != null) {
                listener.onAdClosed();
            }
        }
    }
}
