/*
 * When the focus indicator's shrink animation ends, this posts message 17 to the controller's
 * handler one second later. That message hides the indicator and resets focus.
 */
package com.galmeto.kkplugin.room.mode;

import android.view.animation.Animation;

final class FocusAnimationListener implements Animation.AnimationListener {
    final FocusTouchListener owner;

    FocusAnimationListener(FocusTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        owner.owner.handler.sendEmptyMessageDelayed(17, 1000);
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }
}
