/*
 * Back key inside the popup. A logged-in user has the popup dismissed and leaves the room, and the
 * key is consumed. Otherwise it returns false.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.poplayout.ParkPopup;

final class PopBackListener implements ParkPopup.ParkKeyListener {
	final AbstractRoomFragment fragment;

	PopBackListener(AbstractRoomFragment context) {
		fragment = context;
	}

	@Override
	public final boolean onKeyBack() {
		if (AbstractRoomFragment.isUserLoggedIn()) {
			fragment.mPopupManager.dismiss();
			fragment.exitRoom();
			return true;
		}
		return false;
	}
}
