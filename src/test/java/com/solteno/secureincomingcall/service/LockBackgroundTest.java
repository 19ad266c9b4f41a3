/*
 * Robolectric test, with native graphics, that the password lock shows a saved picture as its
 * background when changeBackground is on. It writes a solid green JPEG to
 * SecureBackground/background on external storage, starts PasswordService, finds the background
 * ImageView in the overlay held by the window manager, and waits for a drawable before sampling
 * one of its pixels.
 */
package com.solteno.secureincomingcall.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockBackgroundTest {

    @Test
    public void passwordLockShowsTheSavedFileAsItsBackground() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "SecureBackground/background");
        file.getParentFile().mkdirs();
        // JPEG compression can shift the colour a little, which is why the final check tests
        // ranges, not an exact value.
        Bitmap green = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("switchEnable", true).putBoolean("changeBackground", true).commit();
        // the prompt blinks for ever: frames run only when the test moves the clock
        ShadowChoreographer.setPaused(true);

        Robolectric.buildService(PasswordService.class).create().startCommand(0, 1);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        ImageView background = Shadow.<ShadowWindowManagerImpl>extract(wm).getViews().get(0)
                .findViewById(R.id.passwordBackground);
        // Each round moves the looper 50 ms and real time 20 ms, for up to 300 rounds (6 s of
        // sleep), ending as soon as a drawable is set.
        for (int i = 0; i < 300 && background.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        Drawable shown = background.getDrawable();
        // The drawable is drawn into a 10 by 10 bitmap and its centre is sampled, so the check
        // does not depend on how the view scales the image.
        Bitmap drawn = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 10, 10);
        shown.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(5, 5);
        // The pixel in hex is the failure message.
        assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 50);
    }
}
