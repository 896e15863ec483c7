/*
 * When a name in the room is clicked, it builds a member menu for that user and shows it through
 * the popup manager. Input stays locked until PopDismissListener unlocks it when the menu closes.
 * Negative user ids are ignored.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;
import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class NameClickListener implements com.galmeto.kkcommon.room.flyway.NameClickListener {
	final AbstractRoomFragment fragment;

	NameClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public void onNameClick(String nickName, long userId, boolean isCarPlayer,
			RoomMember member) {
		DebugLog.logInfo(AbstractRoomFragment.TAG, new StringBuilder("friend clicked->").append(userId).append(",")
				.append(nickName).toString());
		// A negative id returns before any popup or statistic, while an id of zero still opens the
		// menu.
		if (userId < 0) {
			return;
		}
		RoomMemberPopMenu menu = fragment.createMemberMenu(nickName, userId,
				isCarPlayer, member);
		menu.setActionListener(fragment.mGiftPanel);
		fragment.mPopupManager.showContent(menu);
		// The dismiss listener is set after showContent and before showAtAnchor, so it is already
		// in place when the popup first appears.
		fragment.mPopupManager.setOnDismissListener(new PopDismissListener(this));
		fragment.mPopupManager.showAtAnchor();
		fragment.mInputLocked = true;
		fragment.removeDelayedTip();
		fragment.getRoomActivity();
		StatisticsReporter.insertNormalPage(
				StatisticsReporter.PAGE_ROOM,
				StatisticsReporter.ACTION_NAME_CLICK);
	}
}
