package com.solteno.secureincomingcall.adsapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.b.j;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solteno.secureincomingcall.R;

/**
 * Shows the promo pager and advances it on a timer; n() restarts the slide chain and o() stops it.
 */
public class ViewPagerAdsApp extends j implements ViewPager.e {

    private WrapContentHeightViewPager mPager;
    private Context mContext;
    private int mDotsCount;
    private Handler handler = new Handler();
    // Moves to the next page every 3 seconds, wrapping back to the first one
    private Runnable slideRunnable = new Runnable() {
        @Override
        public final void run() {
            int currentItem = mPager.getCurrentItem();
            new StringBuilder("current item = ").append(currentItem).append(", mDotsCount = ").append(mDotsCount);
            // Wraps after the last page: with 5 images, page 4 goes to 0. This also covers an
            // mDotsCount of 0, before the adapter is set.
            if (currentItem + 1 >= mDotsCount) {
                mPager.setCurrentItem(0);
            } else {
                if (currentItem < mDotsCount) {
                    mPager.setCurrentItem(currentItem + 1);
                } else {
                    mPager.setCurrentItem(0);
                }
            }
            // The runnable reposts itself, so removing the callback is the only way to stop the
            // chain.
            handler.postDelayed(slideRunnable, 3000L);
        }
    };

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View adsAppView = inflater.inflate(R.layout.layout_ads_app, container, false);
        mPager = (WrapContentHeightViewPager) adsAppView.findViewById(R.id.pager_ads_app);
        // Triples each page-change scroll duration; see ScaledScroller.
        mPager.setScrollDurationFactor(3.0);
        AdsAppPagerAdapter pagerAdapter = new AdsAppPagerAdapter(mContext);
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);
        mPager.a(this);
        // The slide runnable reads this count, so it must match the adapter's page count.
        mDotsCount = pagerAdapter.images.length;
        return adsAppView;
    }

    @Override
    public final void a(int position, float positionOffset) {
    }

    @Override
    public final void a(int position) {
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // Only the first call stores the context and starts sliding.
        if (mContext == null) {
            mContext = g();
            if (handler != null && slideRunnable != null) {
                // Removing before posting keeps a single chain; two chains would change the page
                // twice every 3 seconds.
                handler.removeCallbacks(slideRunnable);
                handler.post(slideRunnable);
            }
        }
    }

    @Override
    public final void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        if (P != null) {
            new StringBuilder("getView() = ").append(P);
            RecyclerView recyclerView = (RecyclerView) P.findViewById(R.id.list);
            new StringBuilder("recyclerView = ").append(recyclerView);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    public final void n() {
        super.n();
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
            handler.post(slideRunnable);
        }
    }

    @Override
    public final void o() {
        super.o();
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }
    }
}
