package com.solteno.secureincomingcall.service;

import android.view.animation.Animation;

final class PasswordService$5 implements android.view.animation.Animation.AnimationListener {
    final PasswordService service;
    final Animation nextAnimation;

    PasswordService$5(PasswordService passwordService, Animation next)
    {
        service = passwordService;
        nextAnimation = next;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        service.incomingText.startAnimation(nextAnimation);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
