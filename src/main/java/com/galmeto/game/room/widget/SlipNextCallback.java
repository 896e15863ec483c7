/*
 * Finish callback for a completed slide to the next room. It passes SlipView's nextRoom to its
 * listener's onNext, doing nothing when no listener is set.
 */
package com.galmeto.game.room.widget;

final class SlipNextCallback implements SlipView.OnSlipFinishListener {
	final SlipView slipView;
	SlipNextCallback(SlipView sView) {
		this.slipView = sView;
	}
	@Override
	public final void onFinished() {
		if (slipView.listener != null) {
			slipView.listener.onNext(slipView.nextRoom);
		}
	}
}
