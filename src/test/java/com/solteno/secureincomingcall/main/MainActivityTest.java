/*
 * Checks MainActivity's intro pager with its indicator, and the visibility of the ad card.
 * segment() draws the indicator onto a Canvas subclass that keeps the last rounded rectangle
 * drawn, so the indicator's position can be compared before and after a swipe.
 */
package com.solteno.secureincomingcall.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.solteno.secureincomingcall.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Where the indicator draws its selected segment
    private static RectF segment(View indicator) {
        final RectF drawn = new RectF();
        // No bitmap backs this canvas; only drawRoundRect is overridden, and other calls go to the
        // base Canvas.
        indicator.draw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.set(rect);
            }
        });
        return drawn;
    }

    private static void touch(View root, int action, float x, float y) {
        // Each event is stamped with the current uptime.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void swipingTheIntroPagerMovesItsIndicator() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.intro_pager);
        View indicator = main.findViewById(R.id.intro_indicator);
        View root = main.getWindow().getDecorView();
        RectF before = segment(indicator);

        // Touches go to the decor view, so positions are in window coordinates.
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        // The drag goes down at 80% of the width, makes six moves of 10% to 20%, and lifts there:
        // a 60% leftward drag, more than half a page, which the assertions expect to land on page
        // 1.
        float right = at[0] + pager.getWidth() * 0.8f;
        touch(root, MotionEvent.ACTION_DOWN, right, y);
        for (int i = 1; i <= 6; i++) {
            touch(root, MotionEvent.ACTION_MOVE, right - i * pager.getWidth() * 0.1f, y);
        }
        touch(root, MotionEvent.ACTION_UP, right - pager.getWidth() * 0.6f, y);
        // One second lets the settling scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, pager.getCurrentItem());
        assertEquals(pager.getWidth(), pager.getScrollX());
        RectF after = segment(indicator);
        assertTrue(after.left > before.right);
        // The segment moves right past its old place and keeps its width within 0.5 px.
        assertEquals(before.width(), after.width(), 0.5f);
    }

    @Test
    public void adCardShowsOnceTheAdLoadsAndOnlyOnline() {
        View card = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ads_card);
        // With the default network the card is shown and laid out with a height.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertTrue(card.getHeight() > 0);

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        card = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ads_card);
        shadowOf(Looper.getMainLooper()).idle();
        // Without an active network the card ends GONE once pending work runs.
        assertEquals(View.GONE, card.getVisibility());
    }
}
