/*
 * A logged-in user has the popup dismissed and leaves the room. Anyone else is sent to the user
 * card, and a follow statistic is recorded for the room page.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.util.StatisticsReporter;

final class LoginClickListener implements View.OnClickListener {
	final AbstractRoomFragment fragment;

	LoginClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logInfo(AbstractRoomFragment.TAG,
				new StringBuilder("onClick ").append(AbstractRoomFragment.isUserLoggedIn()).toString());
		if (AbstractRoomFragment.isUserLoggedIn()) {
			fragment.mPopupManager.dismiss();
			fragment.exitRoom();
		} else {
			fragment.openUserCard();
			fragment.getActivity();
			StatisticsReporter
					.insertNormalPage(StatisticsReporter.PAGE_ROOM,
							StatisticsReporter.ACTION_FOLLOW);
		}
	}
}
