package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

/**
 * Blocks clicks on mGiftResendLayout while the animation runs and restores them when it ends. A
 * null layout is skipped.
 */
final class ClickableAnimListener implements Animation.AnimationListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    ClickableAnimListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r) {
        this.holder = holder;
        this.panel = r;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (panel.mGiftResendLayout != null) {
            panel.mGiftResendLayout.setClickable(true);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (panel.mGiftResendLayout != null) {
            panel.mGiftResendLayout.setClickable(false);
        }
    }
}
