/*
 * Connects the room list to the server and to room entry. onLoadMore requests 10 more rooms of the
 * fragment's category, starting at the given offset, and queues the returned task on the
 * fragment's roomLoader. onRoomClick reports a stats event and then enters the room using its id,
 * source and stream type.
 */
package com.galmeto.meshow.main.game;

import android.app.Activity;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatsEvents;

final class RoomListListener implements GameCateListener {
	final GameRoomFragment fragment;

	RoomListListener(GameRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onLoadMore(int position) {
		DebugLog.logVerbose(GameRoomFragment.TAG, "onLoadMore:" + position);
		ServerTask task = HttpManager.getInstance().enqueueHallPartRoomList(
				fragment.category.getId(), position, 10);
		// A null task is not added to the loader queue.
		if (task != null) {
			fragment.roomLoader.enqueue(task);
		}
	}

	@Override
	public final void onRoomClick(RoomNode room) {
		if (room != null) {
			Activity ctx = fragment.activity;
			StatsEvents.reportRoomEvent(StatsEvents.eventCode7,
					StatsEvents.eventCode2207, room.getRoomId(), 6);
			CommonUtil.enterRoomChecked(fragment.activity, room.getRoomId(),
					room.getRoomSource(), room.getStreamType(), null);
		}

	}

}
