/*
 * Draws a row of dots and a rounded segment that slides between them as a ViewPager scrolls.
 * setViewPager reads the page count and subscribes to the pager. Each scroll callback passes the
 * two dot centres and the scroll offset to an IndicatorMoveAnimation, which reports the segment's
 * span back through onMoveAnimationUpdated. onDraw paints from those stored values. The row is
 * centred on the full view width, so onSizeChanged re-places the segment once the width is known.
 */
package com.solteno.secureincomingcall.customui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solteno.secureincomingcall.R;
import com.solteno.secureincomingcall.customui.indicator.animation.IndicatorMoveAnimation;
import com.solteno.secureincomingcall.customui.indicator.animation.ValueController;

/**
 * Draws one dot a page of a ViewPager and moves the selected segment between them.
 */
public class PageIndicatorView extends View implements ValueController.UpdateListener, ViewPager.OnPageChangeListener {

    private static final int RADIUS_DP = 4;
    private static final int PADDING_DP = 8;

    private final Paint unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final IndicatorMoveAnimation animation = new IndicatorMoveAnimation(this);
    private final int radius;
    private final int padding;
    private ViewPager pager;
    private int count;
    private int rectStart;
    private int rectEnd;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Truncated to whole pixels: at density 2.625, radius 4 dp becomes 10 px and padding 8 dp
        // becomes 21 px.
        radius = (int) (RADIUS_DP * density);
        padding = (int) (PADDING_DP * density);
        unselectedPaint.setColor(getResources().getColor(R.color.indicator_unselected));
        selectedPaint.setColor(getResources().getColor(R.color.indicator_selected));
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The count is taken once here, so the adapter must already be set on the pager;
        // requestLayout makes onMeasure size the row for this count.
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        pager.addOnPageChangeListener(this);
        requestLayout();
    }

    // Centre of dot i; the row of dots is centred in the view
    private int dotX(int i) {
        // Example with count 3, radius 10, padding 21 and width 200: rowWidth is 102, so the dot
        // centres sit at 59, 100 and 141. The view's own padding is not part of this offset.
        int rowWidth = count * 2 * radius + (count - 1) * padding;
        return (getWidth() - rowWidth) / 2 + radius + i * (2 * radius + padding);
    }

    /** The pager scrolled: the segment is that far on its way from this page's dot to the next. */
    @Override
    public void onPageScrolled(int position, float positionOffset) {
        animation.animateTo(dotX(position), dotX(position + 1), radius, true).setProgress(positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onMoveAnimationUpdated(int rectStart, int rectEnd) {
        this.rectStart = rectStart;
        this.rectEnd = rectEnd;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Math.max keeps an empty pager at zero content width instead of a negative one.
        int width = count * 2 * radius + Math.max(0, count - 1) * padding + getPaddingLeft() + getPaddingRight();
        int height = 2 * radius + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pager != null) {
            // Offset 0 places the segment exactly on the current page's dot, now computed with the
            // new width.
            onPageScrolled(pager.getCurrentItem(), 0f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int y = getHeight() / 2;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(dotX(i), y, radius, unselectedPaint);
        }
        // Drawn after the dots so the segment covers them; a corner radius equal to the dot radius
        // gives it round ends.
        rect.set(rectStart, y - radius, rectEnd, y + radius);
        canvas.drawRoundRect(rect, radius, radius, selectedPaint);
    }
}
