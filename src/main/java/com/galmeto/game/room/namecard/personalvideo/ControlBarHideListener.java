/*
 * Hides the control bar once ControlHandler's slide-out animation on it ends. A view animation
 * leaves the view's visibility as it was, so without this the bar would be drawn again after
 * animating out.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;
import android.view.animation.Animation;

final class ControlBarHideListener implements Animation.AnimationListener {
    final ControlHandler owner;

    ControlBarHideListener(ControlHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.owner.controlBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
