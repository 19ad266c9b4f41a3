/*
 * Stand-in for the support library's PreferenceScreen: the inflated preferences, in order.
 */
package android.support.v7.preference;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds its preferences in a flat list rather than as the library's PreferenceGroup children.
 */
public class PreferenceScreen extends Preference {

    final List<Preference> preferences = new ArrayList<>();

    public PreferenceScreen(Context context) {
        super(context);
    }

    @Override
    public void onDetached() {
        super.onDetached();
        for (Preference preference : preferences) {
            preference.onDetached();
        }
    }
}
