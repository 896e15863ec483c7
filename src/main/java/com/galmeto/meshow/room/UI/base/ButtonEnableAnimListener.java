package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

/**
 * Disables taps on mGiftResendLayout while the animation runs and enables them again at its end.
 * Each callback skips the work when the layout is null.
 */
final class ButtonEnableAnimListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    ButtonEnableAnimListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (host.mGiftResendLayout != null) {
            host.mGiftResendLayout.setClickable(true);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (host.mGiftResendLayout != null) {
            host.mGiftResendLayout.setClickable(false);
        }
    }
}
