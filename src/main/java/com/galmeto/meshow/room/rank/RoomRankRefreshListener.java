/*
 * Click handler that calls selectAllTab on the bound RoomRankLayout each time it fires.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class RoomRankRefreshListener implements View.OnClickListener {

	final RoomRankLayout layout;

	RoomRankRefreshListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.selectAllTab();
	}
}
