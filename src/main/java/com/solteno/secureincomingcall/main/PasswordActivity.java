/*
 * Lets the user set a text password by typing it twice, then stores it under correctPassword in
 * the default shared preferences. The step field holds the stage. In step 1, OK stores the text in
 * firstPassword and moves to step 2; in step 2, OK compares the new text with firstPassword and
 * saves only on a match. The listeners are attached in onStart, and only if all four views were
 * found in onCreate. Retry returns everything to step 1.
 */
package com.solteno.secureincomingcall.main;

import android.app.ActionBar;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;

public class PasswordActivity extends AppCompatActivity {

    private String TAG = "PasswordActivity";

    private SharedPreferences preferences;

    private TextView messageView;
    private EditText passwordField;
    private AppCompatButton okButton;
    private AppCompatButton retryButton;

    // 1: enter once | 2: confirm again
    private int step = 1;
    /**
     * Holds the step-1 entry while step is 2; Retry resets it to empty.
     */
    private String firstPassword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.password_activity);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        messageView = (TextView) findViewById(R.id.textEnterPasswordActivity);
        passwordField = (EditText) findViewById(R.id.editPasswordActivity);
        retryButton = (AppCompatButton) findViewById(R.id.passwordRetry);
        okButton = (AppCompatButton) findViewById(R.id.passwordOkActivity);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // If any of the four views is missing, no listener is attached and the buttons do nothing.
        if (messageView != null && passwordField != null
                && okButton != null && retryButton != null) {
            passwordField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // OK is enabled only while the field holds text, so an empty password cannot
                    // be submitted. Clearing the field with setText("") also runs this code and
                    // disables OK.
                    if (editable != null && editable.length() > 0) {
                        okButton.setEnabled(true);
                        // In step 2, typing again replaces a red mismatch message with the neutral
                        // prompt.
                        if (step == 2) {
                            messageView.setTextColor(getResources().getColor(R.color.text_color));
                            messageView.setText(getResources().getString(R.string.enter_again, getResources().getString(R.string.password) + "s"));
                        }
                    } else {
                        okButton.setEnabled(false);
                    }
                }
            });

            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Returns to the first stage with an empty field and a disabled OK button.
                    step = 1;
                    passwordField.setText("");
                    firstPassword = "";
                    okButton.setText(R.string.continue_string);
                    okButton.setEnabled(false);
                    messageView.setTextColor(getResources().getColor(R.color.text_color));
                    messageView.setText(R.string.enter_password);
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (step == 1) {
                        step = 2;
                        // Example: typing secret and pressing OK stores secret here, changes the
                        // button label to OK and clears the field. Clearing the field disables OK
                        // until the confirmation is typed.
                        firstPassword = passwordField.getText().toString();
                        okButton.setText(android.R.string.ok);
                        messageView.setTextColor(getResources().getColor(R.color.text_color));
                        messageView.setText(getResources().getString(R.string.enter_again, getResources().getString(R.string.password) + "s"));
                        passwordField.setText("");
                    } else if (step == 2) {
                        String secondPassword = passwordField.getText().toString();
                        // On a mismatch the screen stays in step 2 and keeps firstPassword, so
                        // only the confirmation is retyped; Retry is the way to choose a new first
                        // password.
                        if (firstPassword != null && firstPassword.equals(secondPassword)) {
                            setStringPreferences("correctPassword", secondPassword);
                            Toast.makeText(getApplicationContext(), R.string.saving, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            messageView.setTextColor(getResources().getColor(R.color.pattern_wrong));
                            messageView.setText(getResources().getString(R.string.not_match, getResources().getString(R.string.password) + "s"));
                            passwordField.setText("");
                        }
                    }
                }
            });
        }
    }

    private void setStringPreferences(String key, String value) {
        // An exception leaves the stored value unchanged.
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            // the value is not saved
        }
    }
}
