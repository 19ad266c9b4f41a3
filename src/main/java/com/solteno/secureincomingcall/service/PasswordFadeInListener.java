/*
 * Chains animations on the service's incoming-call text: when the watched animation ends, it
 * starts the next one it was given on the same view, so listeners like this can link animations
 * into a sequence.
 */
package com.solteno.secureincomingcall.service;

import android.view.animation.Animation;

final class PasswordFadeInListener implements Animation.AnimationListener {
    final Animation nextAnimation;
    final PasswordService service;

    PasswordFadeInListener(PasswordService passwordService, Animation next)
    {
        service = passwordService;
        nextAnimation = next;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        service.incomingText.startAnimation(nextAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
