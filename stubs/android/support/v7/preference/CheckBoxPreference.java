/*
 * Stand-in for the support library's CheckBoxPreference: a_5 is the checked state, stored as a
 * boolean under the key (android:defaultValue when none is stored); a click toggles it.
 */
package android.support.v7.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;

public class CheckBoxPreference extends Preference {

    public boolean a_5;

    public CheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String defaultValue = defaultValue();
        a_5 = p != null && j().getBoolean(p, Boolean.parseBoolean(defaultValue));
        // Like the library, a default value is stored when the key has none yet.
        if (p != null && defaultValue != null && !j().contains(p)) {
            j().edit().putBoolean(p, a_5).apply();
        }
    }

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setChecked(boolean checked) {
        a_5 = checked;
        if (p != null) {
            j().edit().putBoolean(p, checked).apply();
        }
        rebind();
    }

    @Override
    public void e() {
        setChecked(!a_5);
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
    public void a(j holder) {
        super.a(holder);
        View checkbox = holder.a(android.R.id.checkbox);
        if (checkbox instanceof Checkable) {
            ((Checkable) checkbox).setChecked(a_5);
        }
    }
}
