/*
 * Animator listener that acts only when an animation ends, by sending empty message 11 to the
 * owner's handler. Android also calls onAnimationEnd after a cancel, so a cancelled animation
 * sends the message too.
 */
package com.galmeto.meshow.room;

import android.animation.Animator;

final class AnimatorEndMessageListener implements Animator.AnimatorListener {

	final RoomAttentionView owner;

	AnimatorEndMessageListener(RoomAttentionView owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		owner.handler.sendEmptyMessage(11);
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {
	}

	@Override
	public final void onAnimationStart(Animator animation) {
	}

}
