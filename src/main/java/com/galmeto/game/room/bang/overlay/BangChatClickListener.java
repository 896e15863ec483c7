/*
 * Click handler for the stock card's detail control. It reports a chat-click statistic for the
 * room page and then opens the danmaku chat panel.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class BangChatClickListener implements View.OnClickListener {

	final BangRoomFragment owner;

	BangChatClickListener(BangRoomFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.getRoomActivity();
		StatsEvents.reportPage(StatsEvents.ROOM_PAGE, StatsEvents.CHAT_CLICK);
		owner.showDanmakuChatView();
	}

}
