/*
 * Posted by SlipView.dragBy 5 ms after the view is scrolled to its off-screen start, to make it
 * visible.
 */
package com.galmeto.game.room.widget;

import android.view.View;

final class ShowViewRunnable implements Runnable {
	final SlipView slipView;
	ShowViewRunnable(SlipView sView) {
		this.slipView = sView;
	}
	@Override
	public final void run() {
		slipView.setVisibility(View.VISIBLE);
	}
}
