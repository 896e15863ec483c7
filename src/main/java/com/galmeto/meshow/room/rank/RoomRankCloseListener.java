/*
 * Close-button handler that hides the RoomRankLayout and then has it notify its callback.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class RoomRankCloseListener implements View.OnClickListener {

	final RoomRankLayout layout;

	RoomRankCloseListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.setVisibility(View.GONE);
		layout.notifyCallback();
	}

}
