package com.solteno.secureincomingcall;

/**
 * The app's styleable attribute arrays, as aapt generates them in R.
 */
public final class StyleAttributes {

    public static final class Styleable {
        /** Index 0 is the icon attribute. */
        public static final int[] IconPreferenceScreen = R.styleable.IconPreferenceScreen;
    }
}
