/*
 * Collects keypad taps into a PIN and checks it once the PIN reaches the length of the correct
 * one. The constructor inflates the keypad and sends every digit button to onClick. onClick adds
 * the button's text, redraws the dots through PasswordDisplay and, at full length, calls the
 * listener. A wrong PIN also posts the reset runnable, which clears the digits and dots after
 * WRONG_DELAY and reports onPasswordReset. Call setCorrectPassword and setOnPasswordInputListener
 * before a full PIN is typed: the correct PIN starts empty, so every tap returns at once, and the
 * listener is called without a null check.
 */
package com.solteno.secureincomingcall.ui.pinpassword;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN keypad of the PIN lock. A PIN as long as the correct one is checked against it; a wrong one
 * stays on screen for a moment, then the digits clear.
 */
public class BlurLockViewService extends FrameLayout implements View.OnClickListener {

    public interface PasswordInputListener {
        void onPasswordCorrect();

        void onWrongPassword();

        void onPasswordReset();
    }

    /**
     * One dot per digit of the correct PIN, filled for the digits entered.
     */
    public class PasswordDisplay {
        public void reset() {
            show(0);
        }

        /**
         * Hands the dot builder the filled count and the total, so with a correct PIN of "1234"
         * and two taps it gets 2 and 4.
         */
        void show(int count) {
            displayText.setText(BlurLockView.dots(count, correctPassword.length()));
        }
    }

    /** How long a wrong PIN stays before the digits clear. */
    private static final long WRONG_DELAY = 1000;

    public boolean changingMode;
    public PasswordInputMode inputMode;
    public PasswordDisplay passwordDisplay = new PasswordDisplay();
    /**
     * Holds one label per tap; onClick never lets it grow past the correct PIN's length.
     */
    public List<String> enteredPassword = new ArrayList<>();
    private String correctPassword = "";
    private TextView title, displayText;
    private PasswordInputListener listener;

    /**
     * Runs on the view's message queue WRONG_DELAY after a wrong PIN; clearing the list is what
     * lets onClick accept digits again.
     */
    private final Runnable reset = new Runnable() {
        @Override
        public void run() {
            enteredPassword.clear();
            passwordDisplay.reset();
            listener.onPasswordReset();
        }
    };

    public BlurLockViewService(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pin_keypad, this);
        title = (TextView) findViewById(R.id.pin_title);
        displayText = (TextView) findViewById(R.id.pin_indicator);
        BlurLockView.listenToDigits(this, this);
    }

    public TextView getTitle() {
        return title;
    }

    public void setCorrectPassword(String password) {
        correctPassword = password;
        passwordDisplay.reset();
    }

    public void setTypeface(Typeface typeface) {
        title.setTypeface(typeface);
    }

    public void setOnPasswordInputListener(PasswordInputListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Digits after a whole PIN wait for the reset.
        if (enteredPassword.size() >= correctPassword.length()) return;
        enteredPassword.add(((TextView) view).getText().toString());
        passwordDisplay.show(enteredPassword.size());
        // Example: with the correct PIN "1234", taps 1, 2, 3, 5 give "1235" at the fourth tap, so
        // onWrongPassword fires, and taps in the next second are dropped by the guard above.
        if (enteredPassword.size() == correctPassword.length()) {
            if (correctPassword.equals(TextUtils.join("", enteredPassword))) {
                // No reset is posted here, so the list stays full and later taps are ignored.
                listener.onPasswordCorrect();
            } else {
                listener.onWrongPassword();
                postDelayed(reset, WRONG_DELAY);
            }
        }
    }
}
