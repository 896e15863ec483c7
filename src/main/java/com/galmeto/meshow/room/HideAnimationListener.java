/*
 * Runs when BannerCard's collapse animation ends: marks the panel collapsed, allows taps again by
 * clearing isAnimating, hides the panel and removes the pending CARD_HIDE so the refresh loop
 * stops.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;
import android.view.View;

//隐藏动画监听
final class HideAnimationListener extends BannerCard.AnimatorAdapter {
    final BannerCard card;

    HideAnimationListener(BannerCard owner) {
        // owner.super() is required because AnimatorAdapter is an inner class of BannerCard and
        // needs an enclosing instance.
        owner.super();
        this.card = owner;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        card.isCollapsed = true;
        card.isAnimating = false;
        card.slideContainer.setVisibility(View.GONE);
        if (card.handler != null && card.handler.hasMessages(BannerCard.CARD_HIDE)) {
            card.handler.removeMessages(BannerCard.CARD_HIDE);
        }
    }
}
