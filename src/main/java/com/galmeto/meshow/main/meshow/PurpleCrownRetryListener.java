/*
 * Click listener that re-requests one room list by passing its stored list code to
 * StarLevelActivity.loadRoomList.
 */
package com.galmeto.meshow.main.meshow;

import android.view.View;

final class PurpleCrownRetryListener implements View.OnClickListener {

	final StarLevelHandler handler;
	final int index;

	PurpleCrownRetryListener(StarLevelHandler handler, int index) {
		this.handler = handler;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		StarLevelActivity.loadRoomList(index);
	}
}
