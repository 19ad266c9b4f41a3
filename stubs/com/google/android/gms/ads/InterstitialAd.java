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
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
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
