/*
 * Click handler for the top bar's "more" control. It reports a share-click statistic, pins the
 * stock card visible with showNoHide, and then passes the click to the top bar's onShareClick.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class BangPanelClickListener implements View.OnClickListener {

	final BangRoomFragment owner;

	BangPanelClickListener(BangRoomFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.getRoomActivity();
		StatsEvents.reportPage(StatsEvents.ROOM_PAGE, StatsEvents.SHARE_CLICK);
		owner.stockPanel.showNoHide();
		if (owner.bangPanel != null) {
			TopBarManager topBar = owner.bangPanel;
			owner.getRoomActivity();
			topBar.onShareClick();
		}
	}

}
