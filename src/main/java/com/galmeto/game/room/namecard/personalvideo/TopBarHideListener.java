/*
 * Hides the top bar once ControlHandler's slide-out animation on it ends, because the animation
 * alone leaves the view's visibility unchanged.
 */
package com.galmeto.game.room.namecard.personalvideo;

import android.view.View;
import android.view.animation.Animation;

final class TopBarHideListener implements Animation.AnimationListener {
    final ControlHandler owner;

    TopBarHideListener(ControlHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.owner.topBar.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
