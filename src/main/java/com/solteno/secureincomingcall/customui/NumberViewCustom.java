/*
 * Applies the font asset fonts/lightFont.otf from every constructor, so views built in code and
 * views inflated from XML get the same typeface. The font is loaded again for each instance.
 */
package com.solteno.secureincomingcall.customui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class NumberViewCustom extends TextView {

    public NumberViewCustom(Context context) {
        super(context);
        applyCustomFont();
    }

    public NumberViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public NumberViewCustom(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    private void applyCustomFont() {
        Typeface customFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/lightFont.otf");
        if (customFont != null) {
            setTypeface(customFont);
        }
    }
}
