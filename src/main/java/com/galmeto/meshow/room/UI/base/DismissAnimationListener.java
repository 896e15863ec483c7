/*
 * Blocks taps on the host's mGiftResendLayout during the fade started by PopupDismissListener and
 * allows them again when the fade ends. It reaches the host through that parent, and a null layout
 * is skipped.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.animation.Animation;

final class DismissAnimationListener implements Animation.AnimationListener {
    final PopupDismissListener parent;

    DismissAnimationListener(PopupDismissListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (parent.host.mGiftResendLayout != null) {
            parent.host.mGiftResendLayout.setClickable(true);
        }
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        if (parent.host.mGiftResendLayout != null) {
            parent.host.mGiftResendLayout.setClickable(false);
        }
    }
}
