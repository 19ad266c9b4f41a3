/*
 * Robolectric tests of PatternActivity, which records a pattern drawn over a three-by-three grid
 * and saves it on OK. The shared draw helper turns a list of cell indexes into one touch gesture,
 * and PatternServiceTest uses it too. The tests check the stored string of cell digits, the toast,
 * the OK button's state and the stealth mode switch read from preferences.
 */
package com.solteno.secureincomingcall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Checkable;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PatternActivityTest {

    /** Drags a finger over the given cells (0..8) of a pattern view and lifts it. */
    public static void draw(View view, int... cells) {
        // All events share t as their down time, and their event times step by one millisecond, so
        // they form a single gesture.
        long t = SystemClock.uptimeMillis();
        // The loop runs cells.length + 1 times: i == 0 is ACTION_DOWN on the first cell, the last
        // pass repeats the last cell as ACTION_UP, and the passes between are moves; an empty cell
        // list fails on cells[-1].
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            // Cell centres sit at 1/6, 3/6 and 5/6 of each side; cell 7 is column 1, row 2, so x =
            // width * 3/6 and y = height * 5/6.
            float x = view.getWidth() * (cell % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (cell / 3 * 2 + 1) / 6f;
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
    }

    @Test
    public void drawnPatternIsSavedOnOk() {
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        View ok = activity.findViewById(R.id.patternOk);
        assertFalse(ok.isEnabled());

        // 0 -> 2 passes cell 1; going back over 0 adds nothing
        draw(activity.findViewById(R.id.pattern), 0, 2, 0, 7);
        assertTrue(ok.isEnabled());
        ok.performClick();

        assertEquals(activity.getString(R.string.saving), ShadowToast.getTextOfLatestToast());
        assertEquals("0127", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("correctPattern", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void okAfterRetryShowsTheHint() {
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();
        draw(activity.findViewById(R.id.pattern), 3, 4);
        // Retry clears the drawn cells, so the test expects the OK click that follows to show the
        // hint toast instead of saving.
        activity.findViewById(R.id.patternRetry).performClick();
        activity.findViewById(R.id.patternOk).performClick();

        assertEquals(activity.getString(R.string.pattern_text), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("correctPattern"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savedStealthModeIsShownAndKept() {
        // commit writes synchronously, so the value is stored before the activity is created and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("stealthMode", true).commit();
        PatternActivity activity = Robolectric.buildActivity(PatternActivity.class).setup().get();

        assertTrue(((Checkable) activity.findViewById(R.id.stealthMode)).isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("stealthMode", false));
    }
}
