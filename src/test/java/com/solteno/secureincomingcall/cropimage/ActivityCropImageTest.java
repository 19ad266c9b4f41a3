/*
 * Runs ActivityCropImage on a real image and on a missing one, with native graphics so bitmaps
 * decode and pixels can be read. open() passes the path in the extra the activity reads. The drag
 * test then moves the crop frame, taps Crop and decodes the file written under external storage.
 */
package com.solteno.secureincomingcall.cropimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCropImageTest {

    private Activity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCropImage.class);
        intent.putExtra("extraImagePath", path);
        return Robolectric.buildActivity(ActivityCropImage.class, intent).setup().get();
    }

    /**
     * Down time and event time are 0 and no meta state is set; only the action and position matter
     * here.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void dragThenCropWritesTheFrameAtScreenRatio() throws Exception {
        // 400x200: red left half, blue right half
        Bitmap image = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(image);
        // The clip limits the red fill to the left 200 px, leaving the right half blue.
        canvas.clipRect(0, 0, 200, 200);
        canvas.drawColor(Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity activity = open(file.getPath());

        // the screen is 320x470 px: the image shrinks to 320x160, the centred frame is 108x160;
        // dragging it right puts it on the blue half
        View crop = activity.findViewById(R.id.cropImageView);
        // Every event uses the same y, so the drag is purely horizontal.
        float y = crop.getHeight() / 2f;
        touch(crop, MotionEvent.ACTION_DOWN, 10, y);
        touch(crop, MotionEvent.ACTION_MOVE, crop.getWidth(), y);
        touch(crop, MotionEvent.ACTION_UP, crop.getWidth(), y);
        activity.findViewById(R.id.buttonCrop).performClick();

        Bitmap written = BitmapFactory.decodeFile(
                new File(Environment.getExternalStorageDirectory(), "SecureBackground/background").getPath());
        // 108 is the 160 px height times the screen ratio 320 / 470, about 108.9, cut to a whole
        // number.
        assertEquals(108, written.getWidth());
        assertEquals(160, written.getHeight());
        // Pixel (0, 80) is the frame's left edge at mid height, so a blue pixel there shows the
        // whole frame sits on the blue half; the ranges allow for blending from scaling.
        assertTrue(Color.blue(written.getPixel(0, 80)) > 200 && Color.red(written.getPixel(0, 80)) < 50);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableImageToastsSaveFailedAndCloses() {
        // Nothing exists at this path; Crop then reports a failed save and still closes.
        Activity activity = open("/missing.png");
        activity.findViewById(R.id.buttonCrop).performClick();

        assertEquals(activity.getString(R.string.toast_saved_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
