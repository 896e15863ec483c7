/*
 * Keeps the controller's animating flag in step with the header show and hide animations. The flag
 * is set when an animation starts and cleared when it ends or is cancelled, and
 * ScrollHeaderController ignores touches while it is set.
 */
package com.galmeto.meshow.main.liveroom;

import android.animation.Animator;

final class AnimationStateListener implements Animator.AnimatorListener {
    final ScrollHeaderController controller;

    AnimationStateListener(ScrollHeaderController controller) {
        this.controller = controller;
    }

    public final void onAnimationCancel(Animator animator) {
        this.controller.animating = false;
    }

    public final void onAnimationEnd(Animator animator) {
        this.controller.animating = false;
    }

    public final void onAnimationRepeat(Animator animator) {
    }

    public final void onAnimationStart(Animator animator) {
        this.controller.animating = true;
    }
}
