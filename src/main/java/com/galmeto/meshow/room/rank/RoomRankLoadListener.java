/*
 * Click handler that calls selectThreeTab on the bound RoomRankLayout each time it fires.
 */
package com.galmeto.meshow.room.rank;

import android.view.View;

final class RoomRankLoadListener implements View.OnClickListener {
	
	final RoomRankLayout layout;
	
	RoomRankLoadListener(RoomRankLayout layout) {
		this.layout = layout;
	}

	@Override
	public final void onClick(View v) {
		layout.selectThreeTab();
	}
}
