/*
 * Makes the fragment's tip container unclickable while an animation runs and clickable again when
 * it ends, so taps during the animation are ignored. A null container is skipped, and repeats
 * change nothing.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

final class TipAnimListener implements Animation.AnimationListener {

    final AbstractRoomFragment.MainHandler holder;

    final AbstractRoomFragment panel;

    TipAnimListener(AbstractRoomFragment.MainHandler holder, AbstractRoomFragment r) {
        this.holder = holder;
        this.panel = r;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (panel.mTipContainer != null) {
            panel.mTipContainer.setClickable(true);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (panel.mTipContainer != null) {
            panel.mTipContainer.setClickable(false);
        }
    }
}
