/*
 * Back-press hook for the popup. A logged-in user has the popup dismissed and leaves the room, and
 * true consumes the press. Otherwise it returns false and does nothing.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.poplayout.ParkPopup;

final class BackPressListener implements ParkPopup.ParkBackListener {

	final AbstractRoomFragment fragment;

	BackPressListener(AbstractRoomFragment context) {
		fragment = context;
	}

	@Override
	public final boolean onBackPressed() {
		if (AbstractRoomFragment.isUserLoggedIn()) {
			fragment.mPopupManager.dismiss();
			fragment.exitRoom();
			return true;
		}
		return false;
	}
}
