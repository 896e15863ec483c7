package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

/**
 * Disables taps on mGiftResendLayout during the animation and enables them again when it ends. A
 * null layout is skipped.
 */
final class PanelEnableAnimListener implements Animation.AnimationListener {
    final AbstractRoomFragment host;

    PanelEnableAnimListener(AbstractRoomFragment host) {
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
