/*
 * Feeds each value of the header-hide animation into the controller as the header's top margin.
 * updateMargins() then moves the content and footer to match.
 */
package com.galmeto.meshow.main.liveroom;

import android.animation.ValueAnimator;

final class HideAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ScrollHeaderController controller;

    HideAnimatorUpdateListener(ScrollHeaderController controller) {
        this.controller = controller;
    }

    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        float topMargin = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        this.controller.updateMargins(topMargin);
    }
}
