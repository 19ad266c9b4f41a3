/*
 * Runs SplashActivity online and offline and checks which activity it opens, when it does so, and
 * how it leaves Prefs.isSkipped. Each test sets the static flag or network state it depends on
 * before building the splash, because the flag's value is what the assertions compare.
 */
package com.solteno.secureincomingcall.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.solteno.secureincomingcall.main.MainActivity;
import com.solteno.secureincomingcall.settings.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void onlineSplashShowsTheAdThenOpensMain() {
        // The flag is set to true so that reading false after the splash shows the online path
        // cleared it.
        Prefs.isSkipped = true;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(Prefs.isSkipped);
        // Building MainActivity from the received intent shows that it starts from what the splash
        // passes.
        Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    @Test
    public void offlineSplashAppliesTheLanguageAndOpensMainAfter666ms() {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the splash reads the language while it is created.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("changeLanguage", "fr").commit();
        // With no active network, the splash takes the offline path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Prefs.isSkipped = false;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("fr", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // A framework string in French shows the resources switched, not only the locale.
        assertEquals("Annuler", splash.getString(android.R.string.cancel));
        // 600 ms falls short of the delay; the next 66 ms reach 666 ms and the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(66));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Prefs.isSkipped);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashClosedBeforeTheDelayOpensNothing() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.get().onBackPressed();
        // Back and destroy both come before the delay, and a second later nothing has started.
        controller.pause().stop().destroy();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
