/*
 * Stand-in for the support library's ListPreference: i is the stored value (android:defaultValue
 * when none is stored); a click opens a single-choice dialog of the entries and stores the chosen
 * entry value under the key.
 */
package android.support.v7.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;

public class ListPreference extends Preference {

    public String i;
    private final CharSequence[] entries;
    private final CharSequence[] entryValues;

    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        entries = textArray("entries");
        entryValues = textArray("entryValues");
        i = p == null ? null : j().getString(p, defaultValue());
        // Like the library, a default value is stored when the key has none yet.
        if (i != null && !j().contains(p)) {
            j().edit().putString(p, i).apply();
        }
    }

    public ListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void e() {
        int checked = -1;
        for (int k = 0; entryValues != null && k < entryValues.length; k++) {
            if (entryValues[k].toString().equals(i)) {
                checked = k;
            }
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setSingleChoiceItems(entries, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        i = entryValues[which].toString();
                        j().edit().putString(p, i).apply();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
