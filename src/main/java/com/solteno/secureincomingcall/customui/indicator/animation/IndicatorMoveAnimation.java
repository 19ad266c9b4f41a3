/*
 * Animates a highlight segment, held as the edges rectStart and rectEnd, from position toward
 * lastPosition in two halves. animateTo resets the segment around position and builds an
 * AnimatorSet whose two ValueAnimators play one after the other. Each child's update listener
 * moves one edge and reports both edges to the inherited listener. The reverse field, read at
 * update time, decides which edge moves in which half. setProgress scrubs the built set by hand,
 * splitting one play time over the two children.
 */
package com.solteno.secureincomingcall.customui.indicator.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.List;

public class IndicatorMoveAnimation extends com.solteno.secureincomingcall.customui.indicator.animation.BaseAnimation {

    /**
     * The last arguments given to animateTo; hasChanged compares new calls against them and
     * calculateBounds reads them.
     */
    int position;
    int lastPosition;
    int radius;
    /**
     * Edges shared with the update listeners; animateTo sets them to position ± radius, and each
     * half then moves one of them.
     */
    int rectStart;
    int rectEnd;
    boolean reverse;

    public IndicatorMoveAnimation(com.solteno.secureincomingcall.customui.indicator.animation.ValueController.UpdateListener indicator) {
        super(indicator);
    }

    /**
     * Returns a new set with no children; the set that animateTo fills and setProgress drives is
     * the inherited animator field.
     */
    @Override
    public final Animator createAnimator() {
        return createAnimatorSet();
    }

    /**
     * Delegates to setDuration so that chaining keeps this type. Set the duration before
     * animateTo, which splits it into the children's lengths when it builds them.
     */
    @Override
    public com.solteno.secureincomingcall.customui.indicator.animation.BaseAnimation duration(long duration) {
        return setDuration(duration);
    }

    public IndicatorMoveAnimation setDuration(long duration) {
        super.duration(duration);
        return this;
    }

    /**
     * Rebuilds only when hasChanged reports a difference; otherwise the earlier set and edges
     * stay. Example, reverse false, position 100, lastPosition 40, radius 10: the segment starts
     * as [90, 110], the first half moves rectStart 90 → 30 to give [30, 110], and the second moves
     * rectEnd 110 → 50 to give [30, 50].
     */
    public IndicatorMoveAnimation animateTo(int position, int lastPosition, int radius, boolean reverse) {
        if (hasChanged(position, lastPosition, radius, reverse)) {
            animator = createAnimatorSet();
            this.position = position;
            this.lastPosition = lastPosition;
            this.radius = radius;
            this.reverse = reverse;
            rectStart = position - radius;
            rectEnd = position + radius;

            Bounds bounds = calculateBounds(reverse);
            // Integer division: a duration of 301 gives two halves of 150, so the set runs 300.
            long halfDuration = animationDuration / 2;

            ValueAnimator values1 = createValueAnimator(bounds.left, bounds.right, halfDuration, false);
            ValueAnimator values2 = createValueAnimator(bounds.top, bounds.bottom, halfDuration, true);

            ((AnimatorSet) animator).playSequentially(values1, values2);
        }
        return this;
    }

    /**
     * A fresh instance holds 0, 0, 0 and false, so animateTo with exactly those arguments builds
     * no set.
     */
    final boolean hasChanged(int position, int lastPosition, int radius, boolean reverse) {
        if (this.position != position) {
            return true;
        }

        if (this.lastPosition != lastPosition) {
            return true;
        }

        if (this.radius != radius) {
            return true;
        }

        if (this.reverse != reverse) {
            return true;
        }

        return false;
    }

    /**
     * The play time is spent on the children in order, each taking at most its own length. Example
     * with duration 300 (halves of 150): progress 0.7 gives 210, so the first child sits at its
     * end, 150, and the second at 60; progress 0.3 gives 90 and 0.
     */
    public IndicatorMoveAnimation setProgress(float progress) {
        if (animator == null) {
            return this;
        }

        long playTime = (long) (animationDuration * progress);
        List<Animator> childAnimations = ((AnimatorSet) animator).getChildAnimations();

        for (Animator childAnimation : childAnimations) {
            ValueAnimator valueAnimator = (ValueAnimator) childAnimation;
            long duration = valueAnimator.getDuration();

            // Negative progress clamps to 0; progress above 1 leaves each child at its end.
            playTime = (playTime >= 0) ? playTime : 0;
            long currentPlayTime = (playTime < duration) ? playTime : duration;

            if (valueAnimator.getValues() != null && valueAnimator.getValues().length > 0) {
                // Setting the play time runs the child's update listener, which reports the new
                // edges.
                valueAnimator.setCurrentPlayTime(currentPlayTime);
            }
            playTime -= currentPlayTime;
        }

        return this;
    }

    // Start and end values of the first (left -> right) and second (top -> bottom) animation half
    final Bounds calculateBounds(boolean reverse) {
        int left;
        int right;

        int top;
        int bottom;

        // Reverse example, position 40, lastPosition 100, radius 10: left 50 → right 110 moves
        // rectEnd to give [30, 110], then top 30 → bottom 90 moves rectStart to give [90, 110].
        if (reverse) {
            left = position + radius;
            right = lastPosition + radius;

            top = position - radius;
            bottom = lastPosition - radius;
        } else {
            left = position - radius;
            right = lastPosition - radius;

            top = position + radius;
            bottom = lastPosition + radius;
        }

        return new Bounds(left, right, top, bottom);
    }

    /**
     * With first false this animator moves rectStart, or rectEnd when reversed; with first true
     * the other way round. The unmoved edge keeps its last value in each report.
     */
    final ValueAnimator createValueAnimator(int value1, int value2, long duration, final boolean first) {
        ValueAnimator animator = ValueAnimator.ofInt(value1, value2);

        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                if (!first) {
                    if (!reverse) {
                        rectStart = value;
                    } else {
                        rectEnd = value;
                    }
                } else {
                    if (reverse) {
                        rectStart = value;
                    } else {
                        rectEnd = value;
                    }
                }

                listener.onMoveAnimationUpdated(rectStart, rectEnd);
            }
        });
        return animator;
    }

    public static AnimatorSet createAnimatorSet() {
        AnimatorSet set = new AnimatorSet();
        set.setInterpolator(new AccelerateDecelerateInterpolator());

        return set;
    }

    final class Bounds {

        final int left, right, top, bottom;

        Bounds(int left, int right, int top, int bottom) {
            this.left = left;
            this.right = right;
            this.top = top;
            this.bottom = bottom;
        }
    }
}
