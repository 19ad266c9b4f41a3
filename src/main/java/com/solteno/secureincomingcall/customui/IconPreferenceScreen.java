/*
 * Preference row that uses its own layout and shows a drawable taken from a custom icon XML
 * attribute. The drawable is read once in the constructor and set on the view with id icon each
 * time the row is bound. When either that view or the drawable is missing, the image is left as
 * the layout defines it.
 */
package com.solteno.secureincomingcall.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solteno.secureincomingcall.R;

public class IconPreferenceScreen extends Preference {

    private Drawable icon;

    public IconPreferenceScreen(Context context, AttributeSet attrs) {
        // The byte argument only selects the private constructor and is not read.
        this(context, attrs, (byte) 0);
    }

    private IconPreferenceScreen(Context context, AttributeSet attrs, byte unused) {
        super(context, attrs, 0);
        setLayoutResource(R.layout.preference_icon);

        // The array is recycled right after, so every value must be read first.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconPreferenceScreen, 0, 0);
        icon = typedArray.getDrawable(R.styleable.IconPreferenceScreen_icon);
        typedArray.recycle();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ImageView iconView = (ImageView) holder.findViewById(R.id.icon);
        if (iconView != null && icon != null) {
            iconView.setImageDrawable(icon);
        }
    }
}
