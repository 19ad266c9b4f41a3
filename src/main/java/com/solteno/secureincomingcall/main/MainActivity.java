/*
 * Builds the main screen from its layout, fills the intro pager and links the page indicator to
 * it. It reveals the ad card when it is notified that the ad has loaded.
 */
package com.solteno.secureincomingcall.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.customui.indicator.PageIndicatorView;
import com.solteno.secureincomingcall.fragment.AdsFragment;
import com.solteno.secureincomingcall.intro.IntroPagerAdapter;

/**
 * The main screen: the intro pager with its indicator, the settings, the ad card (shown once its
 * ad has loaded) and the promo pager, in one scrolling column.
 */
public class MainActivity extends AppCompatActivity implements AdsFragment.OnAdLoadedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager introPager = (ViewPager) findViewById(R.id.intro_pager);
        // The adapter is set before setViewPager, which reads the page count from it.
        introPager.setAdapter(new IntroPagerAdapter(this));
        ((PageIndicatorView) findViewById(R.id.intro_indicator)).setViewPager(introPager);
    }

    @Override
    public void onAdLoaded() {
        // Called through AdsFragment.OnAdLoadedListener; it only changes visibility, so repeated
        // calls leave the same state.
        findViewById(R.id.ads_card).setVisibility(View.VISIBLE);
    }
}
