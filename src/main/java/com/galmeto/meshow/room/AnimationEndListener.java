/*
 * Handles the end of a view animation on the owner's attention icon by stopping and hiding the
 * icon, which keeps its layout space, and then starting the owner's tick view.
 */
package com.galmeto.meshow.room;

import android.view.View;
import android.view.animation.Animation;

final class AnimationEndListener extends RoomAttentionView.EmptyAnimationListener {

	final RoomAttentionView owner;

	AnimationEndListener(RoomAttentionView owner) {
		// The superclass is an inner class of RoomAttentionView, so its constructor needs an
		// enclosing instance.
		owner.super();
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.attentionIcon.clearAnimation();
		owner.attentionIcon.setVisibility(View.INVISIBLE);
		owner.tickView.start();
	}
}
