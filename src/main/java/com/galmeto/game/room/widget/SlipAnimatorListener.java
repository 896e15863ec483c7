/*
 * Animator listener attached by SlipView.animateScroll. It runs the given OnSlipFinishListener
 * when the animation ends and ignores start, repeat and cancel. A null callback, which scrollUp
 * passes when a drag snaps back, makes the end a no-op.
 */
package com.galmeto.game.room.widget;

import android.animation.Animator;

/**
 * 滑动动画监听器
 */
final class SlipAnimatorListener implements Animator.AnimatorListener {
	final SlipView.OnSlipFinishListener callback;
	final SlipView slipView;

	SlipAnimatorListener(SlipView sView, SlipView.OnSlipFinishListener l) {
		this.slipView = sView;
		callback = l;
	}

	@Override
	public final void onAnimationCancel(Animator animation) {
		
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		if (callback != null) {
			callback.onFinished();
		}
	}

	@Override
	public final void onAnimationRepeat(Animator animation) {

	}

	@Override
	public final void onAnimationStart(Animator animation) {

	}
	
}
