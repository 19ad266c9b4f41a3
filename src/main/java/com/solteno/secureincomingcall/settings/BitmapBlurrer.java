/*
 * Scales the input and copies its pixels into an int array. It then runs the same sliding-window
 * pass twice, writing transposed output each time, so the second pass blurs the columns and
 * restores the orientation. A new ARGB_8888 bitmap is built from the result.
 */
package com.solteno.secureincomingcall.settings;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap in plain Java on its pixels: a box blur, one pass along the rows and one along
 * the columns, on each of the four ARGB channels.
 */
public final class BitmapBlurrer {

    private BitmapBlurrer() {
    }

    /**
     * A new bitmap: input scaled by downscale, then blurred with radius (pixels of the scaled
     * bitmap). The input is left as it is; the caller recycles it. Null for a null input.
     */
    public static Bitmap blur(Bitmap input, float downscale, int radius) {
        if (input == null) {
            return null;
        }
        // Example: 1080x1920 at downscale 0.25 gives 270x480; Math.max keeps a tiny input from
        // reaching zero size.
        int width = Math.max(1, Math.round(input.getWidth() * downscale));
        int height = Math.max(1, Math.round(input.getHeight() * downscale));
        Bitmap scaled = Bitmap.createScaledBitmap(input, width, height, true);
        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // createScaledBitmap returns the input itself when the size is unchanged, so only a real
        // copy is recycled, and only after its pixels were read.
        if (scaled != input) {
            scaled.recycle();
        }
        if (radius > 0) {
            int[] transposed = new int[pixels.length];
            blurRows(pixels, transposed, width, height, radius);
            // The second pass swaps width and height because the first pass wrote a height x width
            // image.
            blurRows(transposed, pixels, height, width, radius);
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        output.setPixels(pixels, 0, width, 0, 0, width, height);
        return output;
    }

    /**
     * Averages each pixel of the rows of in (width x height) with radius neighbours either side,
     * edges repeated, and writes the result transposed to out (height x width), so that a second
     * call blurs the columns and turns the image back.
     */
    private static void blurRows(int[] in, int[] out, int width, int height, int radius) {
        // Window size: with radius 1 it is 3, and each channel sum is divided by it with
        // truncation.
        int count = 2 * radius + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int[] sum = new int[4];
            // Primes the window for x = 0, repeating the first pixel for positions left of the
            // edge.
            for (int i = -radius; i <= radius; i++) {
                add(sum, in[row + Math.max(0, Math.min(width - 1, i))], 1);
            }
            for (int x = 0; x < width; x++) {
                out[x * height + y] = (sum[0] / count) << 24 | (sum[1] / count) << 16
                        | (sum[2] / count) << 8 | sum[3] / count;
                // Slides the window. With radius 1, x = 0 averages p0,p0,p1; adding p2 and
                // removing one p0 then gives p0,p1,p2 for x = 1. Clamping repeats the last pixel
                // at the right edge.
                add(sum, in[row + Math.min(width - 1, x + radius + 1)], 1);
                add(sum, in[row + Math.max(0, x - radius)], -1);
            }
        }
    }

    private static void add(int[] sum, int pixel, int sign) {
        // Unsigned shift so a high alpha byte is not sign-extended into a negative value; the
        // other channels are masked instead.
        sum[0] += sign * (pixel >>> 24);
        sum[1] += sign * (pixel >> 16 & 0xff);
        sum[2] += sign * (pixel >> 8 & 0xff);
        sum[3] += sign * (pixel & 0xff);
    }
}
