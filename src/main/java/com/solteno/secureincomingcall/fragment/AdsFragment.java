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

/**
 * Hosts one native express ad sized to the screen and tells the host activity when it has loaded.
 */
public class AdsFragment extends Fragment {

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
        new StringBuilder("onCreateView...getLayoutAdsWidth = ").append(getAdsWidth());

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setLayoutParams(layoutParams);

        adView = new NativeExpressAdView(context);
        // Width and height are in dp. A 1080 px short side at density 3, with 48 px margins and 6
        // px elevation on each side, gives (1080 - 96 - 12) / 3 = 324, so the ad is 314 x 132.
        adView.setAdSize(new AdSize(getAdsWidth() - 10, 132));
        adView.setAdUnitId(i().getString(R.string.ad_unit_id_native));

        layout.addView(adView);

        return layout;
    }

    /**
     * Returns dp, or 290 when density is not positive or anything in the calculation throws.
     */
    private int getAdsWidth() {
        try {
            DisplayMetrics outMetrics = new DisplayMetrics();
            float density  = i().getDisplayMetrics().density;
            if (density > 0) {
                h().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
                // Using the shorter side keeps the ad the same size in either orientation.
                int widthPixels = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
                // Shorter screen side minus the card margins and elevation on both sides, in dp
                return (int) ((widthPixels
                        - i().getDimensionPixelSize(R.dimen.card_view_margin_start_end) * 2
                        - i().getDimensionPixelSize(R.dimen.card_elevation) * 2) / density);
            }
        } catch (Throwable t) {
            new StringBuilder("getLayoutAdsWidth: ").append(t.getMessage());
        }
        return 290;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (context == null) {
            context = g();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
        activity = h();

        View view = P;

        if (view != null) {
            new StringBuilder("getView() = ").append(view);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
            new StringBuilder("recyclerView = ").append(recyclerView);
            if (recyclerView != null) {
                recyclerView.setNestedScrollingEnabled(false);
            }
        }

        // adView exists only once onCreateView has run; otherwise no ad is requested.
        if (adView != null) {
            AdRequest.Builder adBuilder = new AdRequest.Builder();
            AdRequest adRequest = adBuilder.a();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();
                    // The host activity must implement OnAdLoadedListener; otherwise the
                    // ClassCastException is swallowed and the load goes unreported.
                    try {
                        ((OnAdLoadedListener) activity).onAdLoaded();
                    } catch (Throwable ignored) {
                        new StringBuilder("onAdLoaded: ").append(ignored.getMessage());
                    }
                }

                @Override
                public void c() {
                    super.c();
                    try {
                        Activity currentActivity = activity;
                    } catch (Throwable ignored) {
                        new StringBuilder("onAdClosed: ").append(ignored.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void n() {
        super.n();
        if (adView != null) {
            adView.a();
        }
    }

    @Override
    public void o() {
        if (adView != null) {
            adView.b();
        }
        super.o();
    }

    @Override
    public void p() {
        if (adView != null) {
            adView.c();
        }
        super.p();
    }

    /**
     * Implemented by the host activity to learn that the ad finished loading.
     */
    public interface OnAdLoadedListener {
        void onAdLoaded();
    }
}
