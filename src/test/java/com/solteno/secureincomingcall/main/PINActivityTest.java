/*
 * Drives PINActivity's two-step PIN setup through its keypad buttons. A fresh activity is built
 * for each test, since JUnit makes a new instance per test method. type() finds each digit button
 * by its resource name; pin_right confirms and pin_left starts over.
 */
package com.solteno.secureincomingcall.main;

import static org.junit.Assert.*;

import android.preference.PreferenceManager;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PINActivityTest {

    private final PINActivity activity = Robolectric.setupActivity(PINActivity.class);
    private final TextView title = activity.findViewById(R.id.pin_title);

    /**
     * getIdentifier gives 0 for a name with no button, and the click then fails with a
     * NullPointerException.
     */
    private void type(String digits) {
        for (char digit : digits.toCharArray())
            activity.findViewById(activity.getResources().getIdentifier("button_" + digit, "id", activity.getPackageName())).performClick();
    }

    private void clickAndToast(int view, int text) {
        activity.findViewById(view).performClick();
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinEnteredTwiceIsSaved() {
        type("2580");
        assertEquals(activity.getString(R.string.enter_again, activity.getString(R.string.pin)), title.getText());
        type("2580");
        assertEquals(activity.getString(R.string.enter_pin_finish), title.getText());
        assertEquals(activity.getColor(R.color.pattern_correct), title.getCurrentTextColor());
        activity.findViewById(R.id.pin_right).performClick();
        assertEquals("2580", PreferenceManager.getDefaultSharedPreferences(activity).getString("correctPIN", null));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchAndRetryStartOverAndPartialPinIsNotConfirmed() {
        // Confirming with nothing typed, then with two digits, gives a different toast each time.
        clickAndToast(R.id.pin_right, R.string.enter_password);
        type("12");
        clickAndToast(R.id.pin_right, R.string.wrong_password);
        // "34" completes 1234; 1235 then differs, so the title turns to the mismatch text in the
        // wrong colour.
        type("34" + "1235");
        assertEquals(activity.getString(R.string.not_match, activity.getString(R.string.pin)), title.getText());
        assertEquals(activity.getColor(R.color.pattern_wrong), title.getCurrentTextColor());
        // The indicator holds four of one character, one per PIN digit.
        assertEquals("\u25CB\u25CB\u25CB\u25CB", ((TextView) activity.findViewById(R.id.pin_indicator)).getText().toString());
        type("1234");
        // After pin_left the title is back to the first prompt and confirming is disabled.
        activity.findViewById(R.id.pin_left).performClick();
        assertEquals(activity.getString(R.string.enter_pin), title.getText());
        assertFalse(activity.findViewById(R.id.pin_right).isEnabled());
        // After the restart, two matching PINs are needed again, and a mismatch does not finish
        // the activity.
        type("5678" + "1234");
        assertEquals(activity.getString(R.string.not_match, activity.getString(R.string.pin)), title.getText());
        assertFalse(activity.isFinishing());
    }
}
