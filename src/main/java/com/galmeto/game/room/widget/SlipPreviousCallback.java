/*
 * Finish callback for a completed slide to the previous room. It hands SlipView's previousRoom to
 * its listener's onPrevious, doing nothing when no listener is set.
 */
package com.galmeto.game.room.widget;

/**
 * 处理转到上一页的回调
 */
final class SlipPreviousCallback implements SlipView.OnSlipFinishListener {
	final SlipView slipView;
	SlipPreviousCallback(SlipView sView) {
		this.slipView = sView;
	}
	@Override
	public final void onFinished() {
		if (slipView.listener != null) {
			slipView.listener.onPrevious(slipView.previousRoom);
		}
	}
}
