/*
 * When the bubble fade animation ends, the controller's bubble image has the animation cleared and
 * is hidden. This is skipped if bind found no bubble image.
 */
package com.galmeto.meshow.room.sunshine;

import android.view.View;
import android.view.animation.Animation;

final class BubbleAnimationListener extends SunshineController.EmptyAnimationListener {
	final SunshineController owner;

	BubbleAnimationListener(final SunshineController owner) {
		super();
		this.owner = owner;
	}

	public final void onAnimationEnd(final Animation animation) {
		if (owner.bubbleImage != null) {
			owner.bubbleImage.clearAnimation();
			owner.bubbleImage.setVisibility(View.INVISIBLE);
		}
	}
}
