package com.solteno.secureincomingcall.customui;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.util.AttributeSet;

import com.solteno.secureincomingcall.R;

public class RadioButtonPreference extends CheckBoxPreference {

    public RadioButtonPreference(Context context) {
        // Null attributes route this constructor through the two-argument setup.
        this(context, null);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_widget_radiobutton);
    }

    @Override
    protected final void onClick() {
        // While it is checked, clicks are ignored and the parent's handling never runs.
        if (!isChecked()) {
            super.onClick();
        }
    }

    /** The contacts permission was refused: this option can't work, so it is unchecked. */
    public final void onPermissionDenied() {
        setChecked(false);
    }
}
