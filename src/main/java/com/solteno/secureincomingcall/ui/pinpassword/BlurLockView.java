package com.solteno.secureincomingcall.ui.pinpassword;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN keypad for setting a PIN. (Skeleton: the keypad comes with the PIN issue.)
 */
public class BlurLockView extends FrameLayout {

    public interface OnPasswordInputListener {
        void onEmptyPassword();

        void onWrongPassword();

        void onInputChanged();

        void onPasswordInput(String text);
    }

    public interface OnLeftButtonClickListener {
        void onLeftButtonClick();
    }

    public interface OnRightConfirmButtonClickListener {
        void onRightConfirmButtonClick();
    }

    public static class Indicator {
        public void clear() {
        }
    }

    public boolean isChanging;
    public PasswordInputMode inputMode;
    public Indicator indicator = new Indicator();
    public List<String> passwordList = new ArrayList<>();
    private TextView title;
    private TextView rightButton;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        title = new TextView(context);
        rightButton = new TextView(context);
    }

    public void setMode(int mode) {
    }

    public void setPasswordLength(int length) {
    }

    public void setRightButton(String text) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
    }

    public void setOnRightConfirmButtonClickListener(OnRightConfirmButtonClickListener listener) {
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void clearPassword() {
    }

    public View getRightConfirmButton() {
        return rightButton;
    }
}
