/*
 * Stand-in for the support library's CheckBoxPreference: the checked state is stored as a
 * boolean under the key (android:defaultValue when none is stored); a click toggles it.
 */
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;

/**
 * Keeps a checked flag in default SharedPreferences and stores the android:defaultValue in the
 * constructor, where the library stores it when the preference is attached.
 */
public class CheckBoxPreference extends Preference {

    private boolean checked;

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String defaultValue = defaultValue();
        String key = getKey();
        checked = key != null && getSharedPreferences().getBoolean(key, Boolean.parseBoolean(defaultValue));
        // Like the library, a default value is stored when the key has none yet.
        if (key != null && defaultValue != null && !getSharedPreferences().contains(key)) {
            getSharedPreferences().edit().putBoolean(key, checked).apply();
        }
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        if (getKey() != null) {
            getSharedPreferences().edit().putBoolean(getKey(), checked).apply();
        }
        rebind();
    }

    @Override
    protected void onClick() {
        // Toggles at once, unlike the library, which first lets callChangeListener veto the new
        // value.
        setChecked(!checked);
    }

    @Override
    protected View createWidget() {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setId(android.R.id.checkbox);
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        return checkBox;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View checkbox = holder.findViewById(android.R.id.checkbox);
        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(checked);
        }
    }
}
