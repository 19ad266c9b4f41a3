/*
 * Shows one native express ad in a vertical LinearLayout built in code. onAttach or onCreate keep
 * the context, onCreateView creates and sizes the ad view, and onActivityCreated requests the ad.
 * When the ad loads, the host activity is told through OnAdLoadedListener if it implements it.
 * Resume, pause and destroy are passed to the ad view along the fragment's lifecycle and are
 * skipped while it is null.
 */
package com.solteno.secureincomingcall.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.solteno.secureincomingcall.R;

public class AdsFragment extends Fragment {

    /**
     * Set in onAttach; onCreate falls back to getContext() only when it is still null.
     */
    private Context context;
    private Activity activity;
    private NativeExpressAdView adView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);

        adView = new NativeExpressAdView(context);
        // AdSize takes dp: the computed width minus 10 and a fixed height of 132, so the 290
        // fallback gives 280 × 132.
        adView.setAdSize(new AdSize(getAdsWidth() - 10, 132));
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id_native));

        layout.addView(adView);

        return layout;
    }

    /**
     * Returns a width in dp. Example with density 3, a shorter side of 1080 px, a 48 px margin and
     * 6 px elevation: (1080 − 96 − 12) / 3 = 324. A density of 0 or less, or any Throwable such as
     * one from a null activity, falls through to 290.
     */
    private int getAdsWidth() {
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            float density  = getResources().getDisplayMetrics().density;
            if (density > 0) {
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // Taking the shorter side gives the same width in portrait and landscape.
                int widthPixels = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
                // Shorter screen side minus the card margins and elevation on both sides, in dp
                return (int) ((widthPixels
                        - getResources().getDimensionPixelSize(R.dimen.card_view_margin_start_end) * 2
                        - getResources().getDimensionPixelSize(R.dimen.card_elevation) * 2) / density);
            }
        } catch (Throwable t) {
            // fall back to the default width
        }
        return 290;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (context == null) {
            context = getContext();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        View view = getView();

        if (view != null) {
            // Nested scrolling is turned off only if a RecyclerView with this id is found in the
            // fragment's view.
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }

        if (adView != null) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            AdRequest adRequest = adBuilder.build();
            // The request carries no extra options; the listener attached next receives
            // onAdLoaded.
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // If the host activity does not implement OnAdLoadedListener the cast throws,
                    // and the catch swallows it.
                    try {
                        ((OnAdLoadedListener) activity).onAdLoaded();
                    } catch (Throwable ignored) {
                        // the load goes unreported
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onPause() {
        // The ad view is paused before the fragment's own pause, and in onDestroy it is destroyed
        // before super.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Implemented by the host activity to hear when the ad has loaded; the activity is cast to it
     * in the ad listener.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded();
    }
}
