/*
 * Follow button handler, with checks run in order. A logged-in user leaves the room instead. A
 * room id equal to the user's own id gets a toast. A room not yet among friends gets a user-card
 * request, added to mMessageRecord, plus a follow statistic. A room already among friends does
 * nothing.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;
import com.galmeto.meshow.room.http.HttpManager;

final class FollowClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	FollowClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		ServerTask task;
		DebugLog.logInfo(AbstractRoomFragment.TAG, new StringBuilder("onClick ")
				.append(AbstractRoomFragment.isUserLoggedIn()).toString());
		if (AbstractRoomFragment.isUserLoggedIn()) {
			fragment.exitRoom();
			return;
		}
		// The room id is compared directly with the current user's id, and a match is rejected
		// before any request is sent.
		if (fragment.mRoomId == AppState.getInstance().getUserId()) {
			CommonUtil
					.showToastResId(fragment.getRoomActivity(), ResourceIds.StringIds.cannot_follow_self);
			return;
		}
		if (!AppState.getInstance().isFriend(fragment.mRoomId)) {
			task = HttpManager.getInstance().getUserCard(fragment.mRoomId);
			fragment.mMessageRecord.add(task);
			fragment.getRoomActivity();
			StatisticsReporter.insertNormalPage(
					StatisticsReporter.PAGE_ROOM,
					StatisticsReporter.ACTION_FOLLOW);
			return;
		}
	}
}
