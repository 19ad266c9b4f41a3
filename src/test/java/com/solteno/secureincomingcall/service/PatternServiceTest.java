/*
 * Robolectric tests of PatternService, the lock overlay that asks for a drawn pattern. start
 * stores pattern 0124 with the lock switched on and starts the service with an explicit intent.
 * The tests then draw on the overlay's pattern view with PatternActivityTest.draw and check
 * whether the service stops itself and whether destroy removes the overlay. Real view animations
 * are turned on before each test and off after it.
 */
package com.solteno.secureincomingcall.service;

import static com.solteno.secureincomingcall.main.PatternActivityTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;

import com.solteno.secureincomingcall.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the service the way the receiver does, with the lock on and pattern 0124 stored. */
    private ServiceController<PatternService> start() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("switchEnable", true).putString("correctPattern", "0124").apply();
        return Robolectric.buildService(PatternService.class, new Intent(context, PatternService.class))
                .create().startCommand(0, 1);
    }

    // the incoming-call text fades in and out for ever: run it as a device would, frame by frame
    @Before
    public void realViewAnimations() {
        // The setting is static, so the @After method resets it to keep it out of other tests in
        // the same run.
        ShadowView.setUseRealViewAnimations(true);
    }

    @After
    public void shadowViewAnimations() {
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void storedPatternRemovesTheOverlayAndAWrongOneKeepsIt() {
        ServiceController<PatternService> controller = start();
        ShadowWindowManagerImpl windowManager =
                Shadow.extract(context.getSystemService(WindowManager.class));
        List<View> views = windowManager.getViews();
        assertEquals(1, views.size());
        View patternView = views.get(0).findViewById(R.id.patternService);

        // 0125 differs from 0124 only in the last cell, so the lock stays with its one view.
        draw(patternView, 0, 1, 2, 5);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        assertEquals(1, windowManager.getViews().size());

        // Moving from cell 2 to cell 4 crosses no other cell, so this draws exactly the stored
        // 0124.
        draw(patternView, 0, 1, 2, 4);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // The service only marks itself stopped; destroy runs onDestroy, which takes the overlay
        // away.
        controller.destroy();
        assertTrue(windowManager.getViews().isEmpty());
    }

    @Test
    public void stopsItselfAfterAMinute() {
        ServiceController<PatternService> controller = start();
        // The lock is still running at 59 s and stops itself by 60 s of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
