/*
 * Handles the stock card's close control. It records a gift-click action for the room page and
 * then opens the gift panel through showGiftLayout.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.StatsReporter;

final class BangGiftClickListener implements View.OnClickListener {

	final BangRoomFragment owner;

	BangGiftClickListener(BangRoomFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		StatsReporter.reportAction(owner.getRoomActivity(), StatsEvents.ROOM_PAGE,
				StatsEvents.GIFT_CLICK);
		owner.showGiftLayout();
	}

}
