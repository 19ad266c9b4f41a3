/*
 * Stand-in for the ads SDK's InterstitialAd (no ad network): loads a blank ad when online;
 * show() reports it closed.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    /** The loaded flag: a.a(). */
    public final AdLoader.State a = new AdLoader.State();
    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** No ad network: the unit id goes nowhere. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.load(context, new AdLoader.Result() {
            @Override
            public void deliver(boolean loaded) {
                a.loaded = loaded;
                if (listener != null) {
                    if (loaded) {
                        listener.a();
                    } else {
                        listener.b();
                    }
                }
            }
        });
    }

    public void show() {
        if (a.loaded) {
            a.loaded = false;
            if (listener != null) {
                listener.c();
            }
        }
    }
}
