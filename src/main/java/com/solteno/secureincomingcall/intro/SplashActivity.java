/*
 * Shows a splash screen that applies a saved language, then races an interstitial ad load against
 * a timeout before opening MainActivity. Whichever happens first decides the path: an ad that is
 * shown opens MainActivity when it is closed, and otherwise MainActivity opens straight away. The
 * paused flag, kept by the lifecycle callbacks, stops the load callback from acting while the
 * screen is not in front. onDestroy cancels any pending timeout. Prefs.isSkipped records which
 * path was taken.
 */
package com.solteno.secureincomingcall.intro;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.main.MainActivity;
import com.solteno.secureincomingcall.settings.Prefs;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    private String TAG = "SplashActivity";

    private InterstitialAd interstitialAd;

    /**
     * This is how long to wait for the ad before giving up; onCreate lowers it to 666 ms when
     * there is no network.
     */
    private int delayMillis = 5000; // 5s
    private boolean paused = false;
    private Handler handler = new Handler();
    private Runnable timeoutRunnable;

    {
        // It is built in an instance initializer so it exists before onCreate posts it. If an ad
        // has loaded by then it is shown, otherwise MainActivity opens marked as skipped.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // timeout when loading ad
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    launchMain(true);
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String language = Prefs.getStringPreferences(this, "changeLanguage");
        try {
            // A missing or empty preference keeps the device language, and any failure while
            // applying a language is swallowed in the same way.
            if (language != null && !language.isEmpty()) {
                Locale locale = new Locale(language);

                Resources resources = getResources();
                Configuration config = resources.getConfiguration();

                // API 24 and later read locales from a LocaleList; older versions read the single
                // locale field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    config.setLocales(new LocaleList(locale));
                else
                    config.locale = locale;

                resources.updateConfiguration(config, getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
            // keep the current language
        }

        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A connecting network counts as connected, so only a device with no active network gets
        // the short delay. Example: when offline, the timeout fires after 666 ms instead of 5000
        // ms.
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            delayMillis = 666;
        }

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The timeout is removed before the ad is shown so MainActivity cannot be started
                // twice. While paused, the load is ignored, and the timeout that is still posted
                // handles the ad when it fires.
                if (!paused) {
                    // show the ad if it is loaded, else start the Main Activity
                    handler.removeCallbacks(timeoutRunnable);
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        launchMain(true);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad() {
                // A failed load changes nothing here: the timeout still fires and opens
                // MainActivity with isSkipped set to true.
                super.onAdFailedToLoad();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // This is reached only after an ad was shown, so the launch is recorded as not
                // skipped.
                launchMain(false);
            }
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        if (interstitialAd != null) {
            interstitialAd.loadAd(adRequest); // start load ad
        }

        // start the Main Activity after the delay
        handler.postDelayed(timeoutRunnable, delayMillis);
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a splash closed before the delay ends opens nothing
        handler.removeCallbacks(timeoutRunnable);
    }

    private void launchMain(boolean isSkipped) {
        // This static flag is set before MainActivity starts; it is true when no ad was shown.
        Prefs.isSkipped = isSkipped;
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // finish removes the splash screen from the back stack, so pressing Back from MainActivity
        // does not return here.
        finish();
    }
}
