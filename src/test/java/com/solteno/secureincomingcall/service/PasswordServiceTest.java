/*
 * Robolectric tests of PasswordService, the lock overlay that asks for the stored password. Field
 * initializers start the service with password secret and take its only window view, so every test
 * begins with the overlay shown. enter types into that overlay and clicks OK, and assertPrompt
 * compares the prompt's text and colour with resources. The tests cover the right password, a
 * wrong one and the one-minute timeout.
 */
package com.solteno.secureincomingcall.service;

import static android.content.Context.WINDOW_SERVICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PasswordServiceTest {

    /**
     * The order of these initializers matters: overlays() needs service, and input needs overlay.
     */
    private final PasswordService service = start();
    private final View overlay = overlays().get(0);
    private final EditText input = overlay.findViewById(R.id.editPassword);

    private static PasswordService start() {
        // the text fades forever: run its frames only as the clock moves, one a second
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(1));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("switchEnable", true).putString("correctPassword", "secret").apply();
        return Robolectric.buildService(PasswordService.class).create().startCommand(0, 1).get();
    }

    private List<View> overlays() {
        return Shadow.<ShadowWindowManagerImpl>extract(service.getSystemService(WINDOW_SERVICE)).getViews();
    }

    private void enter(String password) {
        input.setText(password);
        overlay.findViewById(R.id.passwordOk).performClick();
    }

    private void assertPrompt(int text, int color) {
        TextView prompt = overlay.findViewById(R.id.textViewEnterPassword);
        assertEquals(service.getString(text), prompt.getText().toString());
        assertEquals(service.getColor(color), prompt.getCurrentTextColor());
    }

    @Test
    public void rightPasswordStopsTheServiceAndRemovesTheOverlay() {
        // The incoming-call view has an animation set as soon as the service starts.
        assertNotNull(overlay.findViewById(R.id.passwordIncoming).getAnimation());
        enter("secret");
        assertTrue(shadowOf(service).isStoppedBySelf());
        // stopSelf in Robolectric only records the stop, so onDestroy is called here to remove the
        // overlay.
        service.onDestroy();
        assertTrue(overlays().isEmpty());
    }

    @Test
    public void wrongPasswordWarnsThenTheLockStopsAfterAMinute() {
        enter("guess");
        // A wrong password clears the field.
        assertEquals("", input.getText().toString());
        assertPrompt(R.string.wrong_password, R.color.pattern_wrong);
        // Typing again brings back the white prompt.
        input.setText("s");
        assertPrompt(R.string.enter_password, R.color.white);

        // The lock is still running at 59 s and stops within the next second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(shadowOf(service).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
