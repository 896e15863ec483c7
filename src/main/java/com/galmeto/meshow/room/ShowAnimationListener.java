/*
 * Runs when BannerCard's expand animation ends: marks the panel open, allows taps again and sends
 * CARD_HIDE at once, which starts the refresh loop that repeats every 2 seconds while the panel is
 * visible.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;

//展开动画监听
final class ShowAnimationListener extends BannerCard.AnimatorAdapter {
    final BannerCard card;

    ShowAnimationListener(BannerCard owner) {
        owner.super();
        this.card = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // isAnimating is cleared together with the new state, so the next tap collapses the panel.
        card.isCollapsed = false;
        card.isAnimating = false;
        if (card.handler != null) {
            card.handler.sendEmptyMessage(BannerCard.CARD_HIDE);
        }
    }
}
