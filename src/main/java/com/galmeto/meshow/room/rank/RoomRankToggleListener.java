/*
 * Click handler that calls selectOneTab on the bound RoomRankLayout each time it fires.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class RoomRankToggleListener implements View.OnClickListener {
	
	final RoomRankLayout layout;
	
	RoomRankToggleListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.selectOneTab();
	}
}
