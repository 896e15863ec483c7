/*
 * Click handler that calls selectTwoTab on the bound RoomRankLayout each time it fires.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class RoomRankReloadListener implements View.OnClickListener {

	final RoomRankLayout layout;

	RoomRankReloadListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.selectTwoTab();
	}
}
