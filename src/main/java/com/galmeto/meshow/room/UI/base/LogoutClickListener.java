/*
 * Acts only for a logged-in user, dismissing the popup manager and leaving the room. For any other
 * user the click is logged and otherwise ignored.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class LogoutClickListener implements View.OnClickListener {

	final AbstractRoomFragment fragment;

	LogoutClickListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logInfo(AbstractRoomFragment.TAG,
				new StringBuilder("onClick ").append(AbstractRoomFragment.isUserLoggedIn()).toString());
		if (AbstractRoomFragment.isUserLoggedIn()) {
			fragment.mPopupManager.dismiss();
			fragment.exitRoom();
		}
	}
}
