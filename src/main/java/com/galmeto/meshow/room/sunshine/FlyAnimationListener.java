/*
 * Tracks the fly animation. On start it sets the controller's animating flag, which blocks new
 * sunshine taps. On end it hides the fly image, clears the flag and posts message 1 so the handler
 * shows the bubble.
 */
package com.galmeto.meshow.room.sunshine;

import android.view.View;
import android.view.animation.Animation;

final class FlyAnimationListener extends SunshineController.EmptyAnimationListener {
	final SunshineController owner;

	FlyAnimationListener(final SunshineController owner) {
		super();
		this.owner = owner;
	}

	public final void onAnimationEnd(final Animation animation) {
		owner.flyImage.clearAnimation();
		owner.flyImage.setVisibility(View.INVISIBLE);
		owner.animating = false;
		owner.handler.sendEmptyMessage(1);
	}

	public final void onAnimationStart(final Animation animation) {
		super.onAnimationStart(animation);
		owner.animating = true;
	}
}
