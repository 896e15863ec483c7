/*
 * Blocks taps on mTipContainer while an animation runs and allows them again when it ends, so the
 * container can't be tapped mid-animation. A null container is skipped in both callbacks.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

final class BottomButtonAnimListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    BottomButtonAnimListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (host.mTipContainer != null) {
            host.mTipContainer.setClickable(true);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (host.mTipContainer != null) {
            host.mTipContainer.setClickable(false);
        }
    }
}
