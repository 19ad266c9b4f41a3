/*
 * Inflates the keypad layout into itself and sends clicks from the ten digit buttons and the left
 * and right buttons to one onClick. Each digit button's label text is appended to passwordList and
 * the indicator row is redrawn as filled and empty dots. The listener hears of every change, and
 * of the joined PIN once passwordLength digits are in. setPasswordLength must come before input,
 * since with length 0 no digit is accepted, and onClick expects every listener to be set.
 */
package com.solteno.secureincomingcall.ui.pinpassword;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solteno.secureincomingcall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * PIN keypad for setting a PIN. Each digit is reported, and at the set length the whole PIN.
 */
public class BlurLockView extends FrameLayout implements View.OnClickListener {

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

    /**
     * One dot per digit of the PIN, filled for the digits entered.
     */
    public class Indicator {
        public void clear() {
            show(0);
        }

        void show(int count) {
            // Reads passwordLength from the enclosing view, so a new length shows on the next
            // call.
            indicatorText.setText(dots(count, passwordLength));
        }
    }

    /**
     * Each index matches its digit; listenToDigits needs all ten ids present in the keypad it
     * searches.
     */
    private static final int[] DIGIT_IDS = {R.id.button_0, R.id.button_1, R.id.button_2,
            R.id.button_3, R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7,
            R.id.button_8, R.id.button_9};

    public boolean isChanging;
    public PasswordInputMode inputMode;
    public Indicator indicator = new Indicator();
    public List<String> passwordList = new ArrayList<>();
    private int passwordLength;
    private TextView title, indicatorText, leftButton, rightButton;
    private OnPasswordInputListener inputListener;
    private OnLeftButtonClickListener leftListener;
    private OnRightConfirmButtonClickListener rightListener;

    public BlurLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.pin_keypad, this);
        title = (TextView) findViewById(R.id.pin_title);
        indicatorText = (TextView) findViewById(R.id.pin_indicator);
        leftButton = (TextView) findViewById(R.id.pin_left);
        rightButton = (TextView) findViewById(R.id.pin_right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The view itself is the ViewGroup searched, so the inflated layout must hold every digit
        // id.
        listenToDigits(this, this);
    }

    /**
     * Sets the click listener of the keypad's ten digits.
     */
    static void listenToDigits(ViewGroup keypad, View.OnClickListener listener) {
        for (int id : DIGIT_IDS)
            keypad.findViewById(id).setOnClickListener(listener);
    }

    /**
     * The indicator text: count filled dots, then empty ones up to length.
     */
    static String dots(int count, int length) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < length; i++)
            dots.append(i < count ? '\u25CF' : '\u25CB');
        return dots.toString();
    }

    /**
     * Mode 1 shows the left and right buttons beside 0; any other mode only the digits.
     */
    public void setMode(int mode) {
        // INVISIBLE keeps the buttons' space, so the digits do not shift between modes.
        int visibility = mode == 1 ? VISIBLE : INVISIBLE;
        leftButton.setVisibility(visibility);
        rightButton.setVisibility(visibility);
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        // Clearing on a length change keeps passwordList from holding more digits than the new
        // length allows.
        clearPassword();
    }

    public void setRightButton(String text) {
        rightButton.setText(text);
    }

    public void setTypeface(Typeface typeface) {
        title.setTypeface(typeface);
        leftButton.setTypeface(typeface);
        rightButton.setTypeface(typeface);
    }

    public void setOnLeftButtonClickListener(OnLeftButtonClickListener listener) {
        leftListener = listener;
    }

    public void setOnRightConfirmButtonClickListener(OnRightConfirmButtonClickListener listener) {
        rightListener = listener;
    }

    public void setOnPasswordInputListener(OnPasswordInputListener listener) {
        inputListener = listener;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void clearPassword() {
        passwordList.clear();
        indicator.clear();
    }

    public View getRightConfirmButton() {
        return rightButton;
    }

    @Override
    public void onClick(View view) {
        if (view == leftButton) {
            leftListener.onLeftButtonClick();
        } else if (view == rightButton) {
            // Confirm only a whole PIN: none or too few digits are reported instead.
            if (passwordList.isEmpty())
                inputListener.onEmptyPassword();
            else if (passwordList.size() < passwordLength)
                inputListener.onWrongPassword();
            else
                rightListener.onRightConfirmButtonClick();
        } else if (passwordList.size() < passwordLength) {
            // A digit; once the PIN is whole, further digits wait for clearPassword.
            passwordList.add(((TextView) view).getText().toString());
            indicator.show(passwordList.size());
            inputListener.onInputChanged();
            // Example with length 4: digits 1, 2, 3 and 4 give four onInputChanged calls and then
            // onPasswordInput("1234").
            if (passwordList.size() == passwordLength)
                inputListener.onPasswordInput(TextUtils.join("", passwordList));
        }
    }
}
