/*
 * A ViewPager that takes its height from its tallest child and whose page-change animation can be
 * slowed or sped up. At construction, initScroller uses reflection to replace the parent's private
 * scroller with a ScaledScroller built on the parent's static interpolator.
 * setScrollDurationFactor then changes that scroller's multiplier. If the reflection fails, the
 * error is only printed, scroller stays null and the parent keeps its own scroller.
 */
package com.solteno.secureincomingcall.adsapp;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class WrapContentHeightViewPager extends ViewPager {

    private ScaledScroller scroller = null;

    public WrapContentHeightViewPager(Context context) {
        super(context);
        initScroller();
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    // Swaps the pager's private scroller for one whose scroll duration can be scaled
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            // Field sInterpolator is read with a null target, so it must be static and hold an Interpolator.
            scroller = new ScaledScroller(getContext(), (Interpolator) interpolatorField.get(null));
            // Writing the field on this instance routes the parent's page animations through the
            // scaled scroller.
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uses the height of the tallest child as the pager's height
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        // This first pass lets the parent measure and populate its children before their heights
        // are read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each child report its natural height instead of one
            // limited by the pager.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (h > height) height = h;
        }
        // With children 120 and 200 pixels tall the pager is measured at exactly 200; with no
        // children it becomes 0.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.durationFactor = scrollFactor;
    }

    final class ScaledScroller extends Scroller {
        /**
         * Default multiplier, used until setScrollDurationFactor changes it.
         */
        double durationFactor = 2.0;

        public ScaledScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With factor 3.0 a 250 ms scroll runs for 750 ms; the product is truncated to int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * durationFactor));
        }
    }
}
