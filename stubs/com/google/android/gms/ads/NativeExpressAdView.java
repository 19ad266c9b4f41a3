/*
 * Stand-in for the ads SDK's NativeExpressAdView (no ad network): a plain box of its AdSize that
 * loads when online.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Measures to its AdSize and shows a flat colour, where the SDK's view is a ViewGroup that shows
 * fetched ad content.
 */
public final class NativeExpressAdView extends View {

    private AdSize adSize;
    private AdListener listener;

    public NativeExpressAdView(Context context) {
        super(context);
        setBackgroundColor(0xFFCFD8DC);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /** No ad network: the unit id goes nowhere. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.load(getContext(), new AdLoader.Result() {
            @Override
            public void deliver(boolean loaded) {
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

    /**
     * Does nothing, unlike the SDK, which resumes the ad.
     */
    public void resume() {
    }

    /**
     * Does nothing, unlike the SDK, which pauses the ad.
     */
    public void pause() {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // A 320 by 50 dp size at density 2 asks for 640 by 100 pixels before resolveSize.
            setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
                    resolveSize((int) (adSize.height * density), heightMeasureSpec));
        }
    }
}
