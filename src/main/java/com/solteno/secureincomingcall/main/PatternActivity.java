/*
 * Lets the user draw an unlock pattern on a MaterialPatternView and save its string form under
 * correctPattern, and toggles a stealthMode flag in the default shared preferences. A detected
 * pattern is kept in the pattern field and enables OK. Retry clears both the field and the
 * drawing. OK saves the pattern and closes the screen only when one is held; otherwise it shows a
 * hint. Every view lookup is null-checked, so a missing view just leaves out its part.
 */
package com.solteno.secureincomingcall.main;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.ui.MaterialPatternView;

import java.util.List;

public class PatternActivity extends AppCompatActivity {

    private String TAG = "PatternActivity";

    private Context appContext;

    private SharedPreferences preferences;

    private MaterialPatternView patternView;

    /**
     * String form of the last detected pattern; empty means there is nothing to save.
     */
    private String pattern = "";

    private AppCompatButton okButton;

    /**
     * A null key writes nothing, and a failure leaves the stored value unchanged.
     */
    private void setBooleanPreference(String key, boolean value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (key != null) {
                editor.putBoolean(key, value);
                editor.apply();
            }
        } catch (Exception e) {
            // the value is not saved
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pattern_activity);

        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appContext = getApplicationContext();

        preferences = PreferenceManager.getDefaultSharedPreferences(appContext);

        patternView = (MaterialPatternView) findViewById(R.id.pattern);
        if (patternView != null) {
            patternView.setOnPatternListener(new MaterialPatternView.OnPatternListener() {

                @Override
                public void onPatternDetected(List<MaterialPatternView.PatternCell> pattern, String simplePattern) {
                    // okButton is assigned further down in onCreate, before any pattern can be
                    // drawn; it stays null if the patternOk view is missing.
                    okButton.setEnabled(true);
                    PatternActivity.this.pattern = simplePattern;
                    patternView.setDisplayMode(MaterialPatternView.DisplayMode.Correct);

                    super.onPatternDetected(pattern, simplePattern);
                }

            });
        }

        // Stealth mode
        final SwitchCompat stealthSwitch = (SwitchCompat) findViewById(R.id.stealthMode);
        if (stealthSwitch != null) {
            // A stored value takes priority. If there is none, the switch keeps its layout state,
            // which is then written back so the key exists from then on.
            stealthSwitch.setChecked(preferences.getBoolean("stealthMode", stealthSwitch.isChecked()));
            setBooleanPreference("stealthMode", stealthSwitch.isChecked());
            stealthSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The setting is saved on every click, so it persists without pressing OK.
                    setBooleanPreference("stealthMode", stealthSwitch.isChecked());
                }
            });
        }

        Button retryButton = (Button) findViewById(R.id.patternRetry);
        if (retryButton != null) {
            retryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK stays enabled after Retry; its handler checks for an empty pattern and
                    // shows the hint instead of saving.
                    pattern = "";
                    patternView.clearPattern();
                }
            });
        }

        okButton = (AppCompatButton) findViewById(R.id.patternOk);
        if (okButton != null) {
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with no pattern drawn, or right after Retry, pressing OK shows
                    // pattern_text and keeps the screen open.
                    if (pattern != null && !pattern.isEmpty()) {
                        setStringPreferences("correctPattern", pattern);
                        Toast.makeText(getApplicationContext(), R.string.saving, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(appContext, getString(R.string.pattern_text), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    private void setStringPreferences(String key, String value) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            // the value is not saved
        }
    }
}
