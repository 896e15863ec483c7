/*
 * Sets the controller's readyToShow flag once the fade-in animation has finished playing.
 */
package com.galmeto.meshow.room.sunshine;

import android.view.animation.Animation;

final class ShowEndListener extends SunshineController.EmptyAnimationListener {
	final SunshineController owner;

	ShowEndListener(final SunshineController owner) {
		super();
		this.owner = owner;
	}

	public final void onAnimationEnd(final Animation animation) {
		owner.readyToShow = true;
	}
}
