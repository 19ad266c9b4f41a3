/*
 * When the watched animation finishes, starts the next animation on the service's incoming-call
 * text so the fade steps run one after another; start and repeat events are ignored.
 */
package com.solteno.secureincomingcall.service;

import android.view.animation.Animation;

final class PatternFadeInListener implements Animation.AnimationListener {
    final PatternService service;
    final Animation nextAnimation;

    PatternFadeInListener(PatternService patternService, Animation next)
    {
        service = patternService;
        nextAnimation = next;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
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
