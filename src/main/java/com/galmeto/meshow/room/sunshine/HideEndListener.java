/*
 * Clears the controller's readyToShow flag when the fade-out animation finishes. The start
 * callback only passes through to the empty base behaviour.
 */
package com.galmeto.meshow.room.sunshine;

import android.view.animation.Animation;

final class HideEndListener extends SunshineController.EmptyAnimationListener {

	final SunshineController owner;

	HideEndListener(final SunshineController owner) {
		super();
		this.owner = owner;
	}

	public final void onAnimationEnd(final Animation animation) {
		owner.readyToShow = false;
	}

	public final void onAnimationStart(final Animation animation) {
		super.onAnimationStart(animation);
	}
}
