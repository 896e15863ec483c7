/*
 * Applies room-list replies on the main thread. Message 1 carries a page of rooms in obj and the
 * total in arg1, and message 2 marks a failed request. Every message first ends any running
 * pull-to-refresh.
 */
package com.galmeto.meshow.main.game;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

final class GameCateHandler extends Handler {
	final GameCateActivity activity;
	GameCateHandler(GameCateActivity activity) {
		this.activity = activity;
	}
	public final void dispatchMessage(Message msg) {
	    SimpleDateFormat dataFormat = new SimpleDateFormat("HH:mm");
	     String time = dataFormat.format(Long.valueOf(System.currentTimeMillis()));
	     String updateLabel = activity.getString(R.string.last_update,  time);
	     activity.pullToRefresh.finishRefresh();
	     
		switch (msg.what) {
		
		case 1:
			ArrayList<RoomNode> rooms =(ArrayList<RoomNode>)msg.obj;
			DebugLog.logInfo(GameCateActivity.TAG, "rooms size=" + (rooms == null ? 0 : rooms.size()));
			// && binds tighter than ||, so the empty view appears for a null list or for an empty
			// page when nothing is listed yet. An empty page after earlier rows goes to
			// appendRooms.
			if (rooms == null || rooms.size()==0 && activity.adapter.getCount()==0) {
			    activity.roomList.setVisibility(View.GONE);
			    activity.noDataView.setVisibility(View.VISIBLE);
			    activity.loadingProgress.setVisibility(View.GONE);
			} else {
				// arg1 is the total room count from the reply, passed on with the page.
				activity.adapter.appendRooms(rooms, msg.arg1);
				activity.roomList.setVisibility(View.VISIBLE);
				activity.noDataView.setVisibility(View.GONE);
				activity.loadingProgress.setVisibility(View.GONE);
			}
			break;
		case 2:
			// A failure with no rows shows the retry error screen. With rows already listed, only
			// the adapter is told the load-more failed.
			if (activity.adapter.getCount()==0) {
			    activity.loadingProgress.showError(R.string.kk_load_failed);
			    activity.roomList.setVisibility(View.GONE);
			    activity.noDataView.setVisibility(View.GONE);
			    activity.loadingProgress.setVisibility(View.VISIBLE);
			} else {
			    activity.adapter.onLoadMoreFailed();
			}
			break;
		}
	}
}
