/*
 * Robolectric test, with native graphics, of BitmapBlurrer.blur on a 40 by 40 image whose top-left
 * quarter is white. With scale 0.5 the result is 20 by 20, corners far from the white-black edges
 * keep their colours, and pixels on either edge come out grey, with full alpha and equal red and
 * blue. A null input gives null, and the input is not recycled.
 */
package com.solteno.secureincomingcall.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBlurrerTest {

    @Test
    public void blurScalesAndMixesNeighboursAcrossBothEdges() {
        // white top-left quarter on black
        Bitmap input = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        input.eraseColor(Color.BLACK);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                input.setPixel(x, y, Color.WHITE);
            }
        }

        Bitmap out = BitmapBlurrer.blur(input, 0.5f, 2);

        assertFalse(input.isRecycled());
        assertEquals(20, out.getWidth());
        assertEquals(20, out.getHeight());
        assertEquals(Color.WHITE, out.getPixel(0, 0));
        assertEquals(Color.BLACK, out.getPixel(19, 19));
        assertEquals(Color.BLACK, out.getPixel(19, 0));
        assertEquals(Color.BLACK, out.getPixel(0, 19));
        // After halving, the white area covers columns and rows 0 to 9, so pixels 9 and 10 sit on
        // either side of the edge and each should take some of the other colour.
        assertGrey(out.getPixel(9, 0));
        assertGrey(out.getPixel(10, 0));
        assertGrey(out.getPixel(0, 9));
        assertGrey(out.getPixel(0, 10));
        assertNull(BitmapBlurrer.blur(null, 0.5f, 2));
    }

    private static void assertGrey(int pixel) {
        assertEquals(255, Color.alpha(pixel));
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 20 && Color.red(pixel) < 235);
        assertEquals(Color.red(pixel), Color.blue(pixel));
    }
}
