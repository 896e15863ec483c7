/*
 * Adapter callback for the category list. Load-more forwards its offset to loadRooms. A room tap
 * reports the event, stores the adapter's current rooms in RoomListCache and then enters the room.
 */
package com.galmeto.meshow.main.game;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.game.room.bang.vert.RoomListCache;

final class GameCateItemListener implements GameCateListener {
	final GameCateActivity activity;
	GameCateItemListener(GameCateActivity activity) {
		this.activity = activity;
	}
	public final void onLoadMore(int start) {
		DebugLog.logVerbose(GameCateActivity.TAG, "onLoadMore:" + start);
		activity.loadRooms(start);
	}

	public final void onRoomClick(RoomNode room) {
		// A null room is ignored.
		if (room != null){
		    StatsEvents.reportRoomEvent(StatsEvents.GAME_PAGE, StatsEvents.EVENT_ENTER_ROOM, room.getRoomId(), 6);
			RoomListCache.getInstance().setRooms(activity.adapter.getRooms());
			CommonUtil.enterRoomChecked(activity, room.getRoomId(), room.getRoomSource(), room.getStreamType(), null);
		}
	}
}
