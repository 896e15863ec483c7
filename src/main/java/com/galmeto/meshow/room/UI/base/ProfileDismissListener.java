/*
 * When the popup closes, it unlocks input and reposts the delayed tip only if the popup content is
 * a gold match popup. Other content leaves mInputLocked unchanged.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.GoldMatchPopup;

final class ProfileDismissListener implements PopupWindow.OnDismissListener {

	final AbstractRoomFragment fragment;

	ProfileDismissListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onDismiss() {
		if (fragment.mGoldMatchPopup != null) {
			GoldMatchPopup popup = fragment.mGoldMatchPopup;
		}
		if (fragment.mPopupManager.getContent() instanceof GoldMatchPopup) {
			fragment.mInputLocked = false;
			fragment.postDelayedTip();
		}
	}
}
