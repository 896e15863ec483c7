/*
 * Listener on the tip's in-animation that tells the list's TipListener, when one is set, that the
 * tip is shown as the animation starts; end and repeat are ignored.
 */
package com.galmeto.meshow.room.chat;

import android.view.animation.Animation;

final class TipShowAnimationListener implements Animation.AnimationListener {

    final ChatMessageList.TipController tipController;

    TipShowAnimationListener(ChatMessageList.TipController tipController) {
        this.tipController = tipController;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // The listener is read at the moment the animation starts, through TipController.owner.
        if (tipController.owner.tipListener != null) {
            tipController.owner.tipListener.onTipShown();
        }
    }
}
