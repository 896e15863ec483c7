/*
 * Ties the tip icon to its animation. mTipClickable is false while the animation runs, and at the
 * end the flag is set back, the icon's animation is cleared and the icon becomes invisible.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;
import android.view.animation.Animation;

final class AnimationFlagListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    AnimationFlagListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // SendButtonClickListener ignores taps while this flag is false.
        host.mTipClickable = true;
        host.mTipIcon.clearAnimation();
        host.mTipIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        host.mTipClickable = false;
    }
}
