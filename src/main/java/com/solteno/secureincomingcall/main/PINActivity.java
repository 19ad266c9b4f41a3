/*
 * Lets the user pick a four-digit PIN on a BlurLockView by entering it twice, then saves it to the
 * default shared preferences under correctPIN. onCreate sets the view up for numeric input and
 * registers this activity as its input, left-button and confirm listener. onPasswordInput runs a
 * two-stage flow through firstPin and confirmedPin: the first entry is stored, the second is
 * compared against it, and only a match sets confirmedPin and enables the confirm button. The left
 * button resets both stages; the confirm button writes confirmedPin and closes the screen.
 */
package com.solteno.secureincomingcall.main;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.ui.pinpassword.BlurLockView;
import com.solteno.secureincomingcall.ui.pinpassword.PasswordInputMode;

public class PINActivity extends AppCompatActivity implements BlurLockView.OnPasswordInputListener,
        BlurLockView.OnLeftButtonClickListener, BlurLockView.OnRightConfirmButtonClickListener {

    private String TAG = "PINActivity";

    private BlurLockView lockView;

    private SharedPreferences preferences;

    /**
     * Empty strings mark a stage that is not finished. A non-empty firstPin means the next entry
     * is the confirmation.
     */
    private String firstPin = "", confirmedPin = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test_pin_activity);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        lockView = (BlurLockView) findViewById(R.id.pin_input_activity);

        // Set parameters
        lockView.setMode(1);
        lockView.setPasswordLength(4);
        lockView.setRightButton(getString(R.string.accept));
        // Set typeface
        lockView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/textLight.ttf"));
        // Set input mode
        PasswordInputMode inputMode = PasswordInputMode.NUMBER;
        // Switches the view to the numeric keypad by hand. It resets inputMode, the indicator and
        // the typed digits, then shows the digit rows and hides the text layout. isChanging is
        // raised during the switch and cleared afterwards, and the whole block is skipped if a
        // change is already running.
        if (!lockView.isChanging) {
            lockView.inputMode = inputMode;
            lockView.indicator.clear();
            lockView.passwordList.clear();
            if (PasswordInputMode.NUMBER.equals(inputMode)) {
                if (!lockView.isChanging) {
                    lockView.isChanging = true;
                    lockView.findViewById(R.id.layout_123).setVisibility(View.VISIBLE);
                    lockView.findViewById(R.id.layout_456).setVisibility(View.VISIBLE);
                    lockView.findViewById(R.id.layout_789).setVisibility(View.VISIBLE);
                    lockView.findViewById(R.id.button_0).setVisibility(View.VISIBLE);
                    lockView.findViewById(R.id.text_layout).setVisibility(View.INVISIBLE);
                    lockView.isChanging = false;
                }
            } else if (PasswordInputMode.TEXT.equals(inputMode) && !lockView.isChanging) {
                lockView.isChanging = true;
                lockView.findViewById(R.id.layout_123).setVisibility(View.INVISIBLE);
                lockView.findViewById(R.id.layout_456).setVisibility(View.INVISIBLE);
                lockView.findViewById(R.id.layout_789).setVisibility(View.INVISIBLE);
                lockView.findViewById(R.id.button_0).setVisibility(View.INVISIBLE);
                lockView.findViewById(R.id.text_layout).setVisibility(View.VISIBLE);
                lockView.isChanging = false;
            }
        }
        // Set listeners
        lockView.setOnLeftButtonClickListener(this);
        lockView.setOnRightConfirmButtonClickListener(this);
        lockView.setOnPasswordInputListener(this);
    }

    @Override
    public void onEmptyPassword() {
        Toast.makeText(this, R.string.enter_password, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onWrongPassword() {
        Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onInputChanged() {
        lockView.getTitle().setTextColor(getResources().getColor(R.color.white));
        // Restores the white title after a green or red result and keeps the prompt that matches
        // the current stage.
        if (firstPin != null && !firstPin.isEmpty()) {
            lockView.setTitle(getString(R.string.enter_again, getString(R.string.pin)));
        } else {
            lockView.setTitle(getString(R.string.enter_pin));
        }
    }

    @Override
    public void onLeftButtonClick() {
        // Clearing both fields returns to the first stage, and the confirm button stays disabled
        // until the next match.
        confirmedPin = "";
        firstPin = "";
        lockView.clearPassword();
        lockView.getRightConfirmButton().setEnabled(false);
        lockView.getTitle().setTextColor(getResources().getColor(R.color.white));
        lockView.setTitle(getString(R.string.enter_pin));
    }

    @Override
    public void onRightConfirmButtonClick() {
        // confirmedPin is set only by a matching second entry, which is also the only point where
        // this class enables the confirm button.
        setStringPreferences("correctPIN", confirmedPin);
        finish();
    }

    @Override
    public void onPasswordInput(String text) {
        // Example: a first entry of 1234 is kept in firstPin and the field is cleared. A second
        // 1234 sets confirmedPin and enables confirm. A second entry of 1243 instead shows the
        // mismatch message, clears the field and keeps firstPin, so only the confirmation has to
        // be retyped.
        if (firstPin != null && !firstPin.isEmpty()) {
            if (firstPin.equals(text)) {
                confirmedPin = text;
                lockView.getTitle().setTextColor(getResources().getColor(R.color.pattern_correct));
                lockView.setTitle(getString(R.string.enter_pin_finish));
                lockView.getRightConfirmButton().setEnabled(true);
            } else {
                lockView.getTitle().setTextColor(getResources().getColor(R.color.pattern_wrong));
                lockView.setTitle(getString(R.string.not_match, getString(R.string.pin)));
                lockView.clearPassword();
            }
        } else {
            firstPin = text;
            lockView.setTitle(getString(R.string.enter_again, getString(R.string.pin)));
            lockView.clearPassword();
        }
    }

    private void setStringPreferences(String key, String value) {
        // apply updates the values in memory at once and writes them to disk in the background; an
        // exception leaves the old value in place.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            // the value is not saved
        }
    }
}
