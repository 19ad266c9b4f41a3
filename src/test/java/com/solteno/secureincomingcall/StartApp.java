/*
 * Launches the activity the manifest names as the launcher, then moves the paused main looper on
 * in 100 ms steps until the splash starts another activity, and shows that one too. show() builds
 * each activity through its full start-up and runs pending main-thread work. It then walks the
 * decor view for texts that are actually on screen and renders the decor into a PNG.
 */
package com.solteno.secureincomingcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app from its launcher as a user would, lets the splash finish, and for each screen
 * prints the activity and its visible texts and saves a screenshot under target/screenshots.
 * Run it with the command in README.md; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = show(intent, "splash");

        Intent next = null;
        // Allows up to 70 steps of 100 ms, giving the splash 7 s of clock time; the loop stops at
        // the first started intent.
        for (int i = 0; i < 70 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("The splash opened no activity");
        }
        show(next, "main");
    }

    private static Activity show(Intent intent, String name) throws Exception {
        // The class comes from the intent's component; asSubclass throws if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Layout and other posted tasks must run before sizes and visibility are read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Showing: " + type.getSimpleName());
        System.out.print(texts);

        // The bitmap takes the decor's laid-out size, which the fixed screen qualifier keeps
        // non-zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the working directory of the test run.
        File file = new File("target/screenshots/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
        return activity;
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // isShown also checks the ancestors, so a whole hidden subtree is skipped here.
        if (!view.isShown()) {
            return;
        }
        // getGlobalVisibleRect is false for views that are laid out but fully clipped or off
        // screen, such as neighbouring pager pages.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
