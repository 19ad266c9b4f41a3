/*
 * Robolectric tests of PINService, the lock overlay that asks for a PIN. start stores PIN 2580,
 * pauses animation frames and starts the service; type clicks keypad buttons found by id name in
 * the only window view; idle moves main-looper time by whole seconds. The tests check that the
 * right PIN removes the overlay, that a wrong one shows a red warning that later turns back into
 * the white prompt, and that the lock stops itself after about a minute.
 */
package com.solteno.secureincomingcall.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PINServiceTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private ServiceController<PINService> controller;

    private void start() {
        // The overlay animates for ever: frames must not advance the clock inside idle().
        ShadowChoreographer.setPaused(true);
        // With frames paused, a frame falls due every 250 ms of looper time.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(250));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("switchEnable", true).putString("correctPIN", "2580").commit();
        controller = Robolectric.buildService(PINService.class).create().startCommand(0, 1);
        idle(1); // the overlay is drawn before the user types
    }

    private List<View> views() {
        return Shadow.<ShadowWindowManagerImpl>extract(app.getSystemService(WindowManager.class)).getViews();
    }

    private void type(String digits) {
        for (char digit : digits.toCharArray())
            views().get(0).findViewById(app.getResources().getIdentifier("button_" + digit, "id", app.getPackageName())).performClick();
    }

    // A frame's layout barrier can hold due messages until the next frame.
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void rightPinRemovesTheOverlay() {
        start();
        assertEquals(1, views().size());
        type("2580");
        assertTrue(views().isEmpty());
    }

    @Test
    public void wrongPinShowsWrongPinThenTheRightOneUnlocks() {
        start();
        TextView title = views().get(0).findViewById(R.id.pin_title);
        // The first four digits differ from 2580 in the last place and a fifth follows; the test
        // expects the wrong-PIN message after this.
        type("25819");
        assertEquals(app.getString(R.string.wrong_pin), title.getText());
        assertEquals(app.getColor(R.color.pattern_wrong), title.getCurrentTextColor());
        idle(2);
        assertEquals(app.getString(R.string.enter_pin), title.getText());
        assertEquals(app.getColor(R.color.white), title.getCurrentTextColor());
        type("2580");
        assertTrue(views().isEmpty());
    }

    @Test
    public void unansweredLockStopsAfterAMinuteAndStopRemovesIt() {
        start();
        // start already idled 1 s, so the lock is still running at 59 s and has stopped by 61 s.
        idle(58);
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        idle(2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // destroy runs onDestroy, which the test expects to take the overlay away.
        controller.destroy();
        assertTrue(views().isEmpty());
    }
}
