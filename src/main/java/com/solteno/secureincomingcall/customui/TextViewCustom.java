/*
 * Applies the font asset fonts/textLight.ttf from every constructor of this AppCompatTextView, so
 * views built in code and views inflated from XML share the same typeface. The font is loaded
 * again for each instance.
 */
package com.solteno.secureincomingcall.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TextViewCustom extends AppCompatTextView {

    public TextViewCustom(Context context) {
        super(context);
        applyCustomFont();
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public TextViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/textLight.ttf");
        if (customFont != null) {
            setTypeface(customFont);
        }
    }
}
