/*
 * Drives SlipView's vertical scroll from an animator: each frame scrolls to the animated y with x
 * fixed at zero.
 */
package com.galmeto.game.room.widget;

import android.animation.ValueAnimator;

final class SlipScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SlipView slipView;

    SlipScrollUpdateListener(SlipView slipView) {
        this.slipView = slipView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The Object value is unboxed as Integer, so the animator must produce Integer values,
        // such as one from ValueAnimator.ofInt.
        int y = (int) animation.getAnimatedValue();
        slipView.scrollTo(0, y);
    }
}
