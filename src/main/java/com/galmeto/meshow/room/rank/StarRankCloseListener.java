/*
 * Close-button handler that hides the RoomStarRankLayout, then calls onClose so its Refreshable
 * listener, if set, refreshes.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class StarRankCloseListener implements View.OnClickListener {

	final RoomStarRankLayout layout;

	StarRankCloseListener(RoomStarRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.setVisibility(View.GONE);
		layout.onClose();
	}

}
