package com.solteno.secureincomingcall.service;

import android.view.animation.Animation;

final class PasswordService$4 implements android.view.animation.Animation.AnimationListener {
    final Animation nextAnimation;
    final PasswordService service;

    PasswordService$4(PasswordService passwordService, Animation next)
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
