package com.solteno.secureincomingcall.settings;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap. (Skeleton: the blur comes with the background issue.)
 */
public final class BitmapBlurrer {

    public static Bitmap blur(Bitmap input, float downscale, int radius) {
        return null;
    }
}
