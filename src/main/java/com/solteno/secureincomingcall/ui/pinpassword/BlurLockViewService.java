package com.solteno.secureincomingcall.ui.pinpassword;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN keypad of the PIN lock. (Skeleton: the keypad comes with the PIN issue.)
 */
public class BlurLockViewService extends FrameLayout {

    public interface PasswordInputListener {
        void onPasswordCorrect();

        void onWrongPassword();

        void onPasswordReset();
    }

    public static class PasswordDisplay {
        public void reset() {
        }
    }

    public boolean changingMode;
    public PasswordInputMode inputMode;
    public PasswordDisplay passwordDisplay = new PasswordDisplay();
    public List<String> enteredPassword = new ArrayList<>();
    private TextView title;

    public BlurLockViewService(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
    }

    public TextView getTitle() {
        return title;
    }

    public void setCorrectPassword(String password) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setOnPasswordInputListener(PasswordInputListener listener) {
    }
}
