/*
 * Stand-in for the support library's MultiSelectListPreference: a_5 entries, b_4 entry values; a
 * click opens a multi-choice dialog and stores the chosen values as a string set under the key.
 */
package android.support.v14.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import java.util.HashSet;
import java.util.Set;

public class MultiSelectListPreference extends Preference {

    public CharSequence[] a_5 = new CharSequence[0];
    public CharSequence[] b_4 = new CharSequence[0];

    public MultiSelectListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiSelectListPreference(Context context) {
        this(context, null);
    }

    @Override
    public void e() {
        final CharSequence[] values = b_4;
        Set<String> stored = j().getStringSet(p, new HashSet<String>());
        final boolean[] checked = new boolean[values.length];
        for (int k = 0; k < values.length; k++) {
            checked[k] = stored.contains(values[k].toString());
        }
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setMultiChoiceItems(a_5, checked, new DialogInterface.OnMultiChoiceClickListener() {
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
                        j().edit().putStringSet(p, chosen).apply();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
