/*
 * Robolectric tests of PasswordActivity, which asks for a new password twice and stores it only
 * when both entries match. Each test gets a freshly set-up activity through the field
 * initializers, types into its field and presses OK through enter, then checks the default shared
 * preferences, the latest toast, the prompt's text and colour, and whether the activity is
 * finishing.
 */
package com.solteno.secureincomingcall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test builds its own activity and
     * the two fields below always read views of that one activity.
     */
    private final PasswordActivity activity = Robolectric.buildActivity(PasswordActivity.class).setup().get();
    private final EditText field = activity.findViewById(R.id.editPasswordActivity);
    private final Button ok = activity.findViewById(R.id.passwordOkActivity);

    private void enter(String password) {
        field.setText(password);
        ok.performClick();
    }

    @Test
    public void sameTwiceSavesThePassword() {
        // OK starts disabled on an empty field, and the test expects setting text alone to enable
        // it, before any click.
        assertFalse(ok.isEnabled());
        field.setText("s3cret");
        assertTrue(ok.isEnabled());
        ok.performClick();
        // The second entry of the same text is the one that saves and finishes.
        enter("s3cret");
        assertEquals("s3cret", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("correctPassword", ""));
        assertEquals(activity.getString(R.string.saving), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mismatchWarnsAndRetryStartsOver() {
        enter("first");
        enter("other");
        TextView message = activity.findViewById(R.id.textEnterPasswordActivity);
        // The expected message fills the not_match format with the password word plus an s.
        assertEquals(activity.getString(R.string.not_match, activity.getString(R.string.password) + "s"),
                message.getText().toString());
        assertEquals(activity.getColor(R.color.pattern_wrong), message.getCurrentTextColor());
        assertEquals("", field.getText().toString());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.passwordRetry).performClick();
        enter("new");
        enter("new");
        assertTrue(activity.isFinishing());
    }
}
