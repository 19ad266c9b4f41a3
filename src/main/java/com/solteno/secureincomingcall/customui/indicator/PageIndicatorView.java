package com.solteno.secureincomingcall.customui.indicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solteno.secureincomingcall.customui.indicator.animation.ValueController;

/**
 * Draws one dot a page of a ViewPager and moves the selected segment between them.
 */
public class PageIndicatorView extends View implements ValueController.UpdateListener {

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager pager) {
    }

    @Override
    public void onMoveAnimationUpdated(int rectStart, int rectEnd) {
    }
}
