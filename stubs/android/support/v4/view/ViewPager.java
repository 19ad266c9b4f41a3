/*
 * Stand-in for the support library's ViewPager: the adapter's pages side by side, one page wide
 * each, moved by setCurrentItem through the scroller in field mScroller, stepped once an animation frame,
 * or by a horizontal swipe.
 */
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends ViewGroup {

    /**
     * Only two callbacks, and onPageScrolled has no pixel offset, unlike the support library's
     * listener, which also has onPageScrollStateChanged.
     */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset);

        void onPageSelected(int position);
    }

    private static final Interpolator sInterpolator = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private Scroller mScroller;
    private PagerAdapter adapter;
    private final List<Object> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;
    private float downX;
    private int downScrollX;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context, sInterpolator);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            for (Object item : items) {
                this.adapter.destroyItem(this, item);
            }
        }
        items.clear();
        this.adapter = adapter;
        currentItem = 0;
        if (adapter != null) {
            // Every page is made at once, unlike the support library, which keeps only the pages
            // within its offscreen limit, one each side by default.
            for (int i = 0; i < adapter.getCount(); i++) {
                items.add(adapter.instantiateItem(this, i));
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != currentItem;
        currentItem = item;
        int dx = item * getWidth() - getScrollX();
        if (dx != 0) {
            // A fixed 250 ms slide, unlike the support library, which sets the duration from the
            // distance.
            mScroller.startScroll(getScrollX(), 0, dx, 0, 250);
            removeCallbacks(settle);
            postOnAnimation(settle);
        }
        if (changed) {
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageSelected(item);
            }
        }
    }

    // Moves the pages one animation frame along the scroller's path
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postOnAnimation(this);
            }
        }
    };

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int width = getWidth();
        if (width > 0) {
            int position = l / width;
            float offset = (l - position * width) / (float) width;
            for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
                listener.onPageScrolled(position, offset);
            }
        }
    }

    private View pageView(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.isViewFromObject(child, items.get(position))) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                            ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Height wraps to the tallest page, unlike the support library, which takes the size the
        // parent offers.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; adapter != null && i < items.size(); i++) {
            View page = pageView(i);
            if (page != null) {
                page.layout(i * width, 0, (i + 1) * width, b - t);
            }
        }
        if (mScroller.isFinished()) {
            scrollTo(currentItem * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downScrollX = getScrollX();
            return false;
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > 16;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downScrollX = getScrollX();
                mScroller.forceFinished(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger has the pager now: no page change runs under it, no parent scrolls
                mScroller.forceFinished(true);
                getParent().requestDisallowInterceptTouchEvent(true);
                int max = Math.max(0, (items.size() - 1) * width);
                scrollTo(Math.max(0, Math.min(max, downScrollX - (int) (event.getX() - downX))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dx = event.getX() - downX;
                int target = currentItem;
                // A drag of a quarter width turns the page, unlike the support library, which also
                // weighs fling velocity.
                if (dx < -width / 4f) {
                    target++;
                } else if (dx > width / 4f) {
                    target--;
                }
                setCurrentItem(target);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
