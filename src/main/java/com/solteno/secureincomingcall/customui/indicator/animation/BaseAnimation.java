/*
 * Base for indicator animations: the constructor stores the update listener, then asks the
 * subclass for its animator through createAnimator. duration is a chainable setter over a 350 ms
 * default.
 */
package com.solteno.secureincomingcall.customui.indicator.animation;

import android.animation.Animator;

/**
 * An indicator animation: its animator, that animator's duration and the listener it reports to.
 */
public abstract class BaseAnimation {

    protected Animator animator;
    protected long animationDuration = 350;
    protected ValueController.UpdateListener listener;

    public BaseAnimation(ValueController.UpdateListener listener) {
        this.listener = listener;
        animator = createAnimator();
    }

    public abstract Animator createAnimator();

    public BaseAnimation duration(long duration) {
        animationDuration = duration;
        return this;
    }
}
