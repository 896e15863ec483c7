/*
 * Click handler for the follow button on a FollowCardView. A guest is sent to the registration
 * layout, following the signed-in user's own account is refused with a toast, and otherwise an
 * unfollow or a follow request is queued, depending on GameSettings.isFollowing. The button's icon
 * and text are not changed here.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.StatsReporter;

final class FollowButtonListener implements View.OnClickListener {
	
	private final FollowCardView owner;

	FollowButtonListener(FollowCardView followCardView) {
		owner = followCardView;
	}
	
	public final void onClick(View v) {
		// Without room data on the card there is no user to act on, so the click is ignored.
		if (owner.roomInfo != null) {
			if (!owner.host.isLoggedIn()) {
				owner.host.showRegLayout();
			} else {
				// The statistics event is reported only for logged-in users, before the
				// own-account check.
				StatsReporter.reportAction(owner.host.getRoomActivity(),
						StatsEvents.eventCode8, StatsEvents.eventCode2223);
				long uid = owner.roomInfo.getUserId();
				if (uid == GameSettings.getInstance().getCurrentUserId()) {
					CommonUtil.showToastResId(
							owner.host.getRoomActivity(), ResourceIds.StringRes.cannotFollowSelf);
				} else if (GameSettings.getInstance().isFollowing(uid)) {
					ServerTask task = HttpManager
							.getInstance().enqueueCancelFollow(uid);
					owner.actionHelper.enqueue(task);
				} else {
					ServerTask task = HttpManager
							.getInstance().enqueueFollowFriend(uid);
					owner.actionHelper.enqueue(task);
				}
			}
		}
	}

}
