/*
 * Hosts the promotional pager in a fragment and pages it forward on a timer. onCreateView builds
 * the pager with AdsAppPagerAdapter, slows its scroll animation threefold and records the page
 * count in mDotsCount, which slideRunnable uses to decide when to wrap. slideRunnable reposts
 * itself on the shared handler, so one chain keeps running until its callbacks are removed.
 * onCreate and onResume remove any pending post before posting again, so at most one chain is
 * queued.
 */
package com.solteno.secureincomingcall.adsapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solteno.secureincomingcall.R;

/**
 * Shows the promo pager and advances it on a timer; onResume() restarts the slide chain and
 * onPause() stops it.
 */
public class ViewPagerAdsApp extends Fragment implements ViewPager.OnPageChangeListener {

    private WrapContentHeightViewPager mPager;
    private Context mContext;
    /**
     * Page count copied from the adapter's images array; it stays 0 until onCreateView runs.
     */
    private int mDotsCount;
    private Handler handler = new Handler();
    // Moves to the next page every 3 seconds, wrapping back to the first one
    private Runnable slideRunnable = new Runnable() {
        @Override
        public final void run() {
            int currentItem = mPager.getCurrentItem();
            // With 5 pages, from page 4 the test 4 + 1 >= 5 holds and the pager returns to page 0;
            // from page 2 it moves to page 3.
            if (currentItem + 1 >= mDotsCount) {
                mPager.setCurrentItem(0);
            } else {
                if (currentItem < mDotsCount) {
                    mPager.setCurrentItem(currentItem + 1);
                } else {
                    mPager.setCurrentItem(0);
                }
            }
            // Reposting here keeps the cycle going; each extra post made without removing the old
            // one would start a parallel chain.
            handler.postDelayed(slideRunnable, 3000L);
        }
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View adsAppView = inflater.inflate(R.layout.layout_ads_app, container, false);
        mPager = (WrapContentHeightViewPager) adsAppView.findViewById(R.id.pager_ads_app);
        // Passed to the pager's scaled scroller, so each page change animates for three times its
        // default duration.
        mPager.setScrollDurationFactor(3.0);
        // mContext is set in onCreate, which the fragment lifecycle runs before onCreateView.
        AdsAppPagerAdapter pagerAdapter = new AdsAppPagerAdapter(mContext);
        mPager.setAdapter(pagerAdapter);
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(this);
        mDotsCount = pagerAdapter.images.length;
        return adsAppView;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset) {
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first onCreate of this instance captures the context and starts the slide
        // chain.
        if (mContext == null) {
            mContext = getContext();
            if (handler != null && slideRunnable != null) {
                handler.removeCallbacks(slideRunnable);
                handler.post(slideRunnable);
            }
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Turns off nested scrolling on a RecyclerView with id list inside this fragment's view,
        // if the layout has one.
        if (getView() != null) {
            RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.list);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
            handler.post(slideRunnable);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (handler != null && slideRunnable != null) {
            handler.removeCallbacks(slideRunnable);
        }
    }
}
