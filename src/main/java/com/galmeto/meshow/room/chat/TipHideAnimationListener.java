/*
 * Listener on the tip's out-animation that tells the list's TipListener, when one is set, that the
 * tip is hidden once the animation ends; start and repeat are ignored.
 */
package com.galmeto.meshow.room.chat;

import android.view.animation.Animation;

final class TipHideAnimationListener implements Animation.AnimationListener {

    final ChatMessageList.TipController tipController;

    TipHideAnimationListener(ChatMessageList.TipController tipController) {
        this.tipController = tipController;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The list is reached through TipController.owner, and the listener is read at the moment
        // the animation ends.
        if (tipController.owner.tipListener != null) {
            tipController.owner.tipListener.onTipHidden();
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
