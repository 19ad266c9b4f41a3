/*
 * Stand-in for the support library's MultiSelectListPreference: a click on it opens a
 * multi-choice dialog and stores the chosen values as a string set under the key.
 */
package android.support.v14.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Choosing values writes the set straight to the shared preferences and never calls the change
 * listener, unlike the support library, which calls callChangeListener first.
 */
public class MultiSelectListPreference extends Preference {

    private CharSequence[] entries = new CharSequence[0];
    private CharSequence[] entryValues = new CharSequence[0];

    public MultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectListPreference(Context context) {
        this(context, null);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    @Override
    protected void onClick() {
        final CharSequence[] values = entryValues;
        Set<String> stored = getSharedPreferences().getStringSet(getKey(), new HashSet<String>());
        final boolean[] checked = new boolean[values.length];
        for (int k = 0; k < values.length; k++) {
            checked[k] = stored.contains(values[k].toString());
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setMultiChoiceItems(entries, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Set<String> chosen = new HashSet<>();
                        for (int k = 0; k < values.length; k++) {
                            if (checked[k]) {
                                chosen.add(values[k].toString());
                            }
                        }
                        getSharedPreferences().edit().putStringSet(getKey(), chosen).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
