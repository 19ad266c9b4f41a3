/*
 * Stand-in for the support library's ListPreference: the stored value (android:defaultValue
 * when none is stored); a click opens a single-choice dialog of the entries and stores the chosen
 * entry value under the key.
 */
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

/**
 * Shows its own AlertDialog on click, where the library's ListPreference is a DialogPreference
 * whose dialog the fragment opens.
 */
public class ListPreference extends Preference {

    private String value;
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        entries = textArray("entries");
        entryValues = textArray("entryValues");
        value = getKey() == null ? null : getSharedPreferences().getString(getKey(), defaultValue());
        // Like the library, a default value is stored when the key has none yet.
        if (value != null && !getSharedPreferences().contains(getKey())) {
            getSharedPreferences().edit().putString(getKey(), value).apply();
        }
    }

    public ListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public String getValue() {
        return value;
    }

    @Override
    protected void onClick() {
        int checked = -1;
        for (int k = 0; entryValues != null && k < entryValues.length; k++) {
            if (entryValues[k].toString().equals(value)) {
                checked = k;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the choice without asking a change listener, unlike the library,
                        // which calls callChangeListener before setValue.
                        value = entryValues[which].toString();
                        getSharedPreferences().edit().putString(getKey(), value).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
