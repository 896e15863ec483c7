/*
 * When the room popup closes, the top popup is closed too. While the activity is not finishing, it
 * also clears the touch callback, hides the room panel bar if shown and closes the popup dialog if
 * showing.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupController;

final class RoomDismissListener implements PopupWindow.OnDismissListener {
	final AbstractRoomFragment fragment;

	RoomDismissListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public final void onDismiss() {
		if (fragment.mTopPopup != null) {
			fragment.mTopPopup.dismiss();
		}
		if (!fragment.getRoomActivity().isFinishing()) {
			if (fragment.mPopupManager != null) {
				fragment.mPopupManager.setTouchCallback((PopupController.TouchCallback) null);
			}
			if ((fragment.mRoomPanel != null)
					&& (fragment.mRoomPanel.isBarShown())) {
				fragment.mRoomPanel.hide();
			}
			if ((fragment.mPopupDialog != null)
					&& (fragment.mPopupDialog.isShowing())) {
				fragment.mPopupDialog.dismiss();
			}
		}
		// With mResumeOnDismiss set, message 1027 is posted after 700 ms, whether or not the
		// activity is finishing.
		if (fragment.mResumeOnDismiss) {
			fragment.mHandler.sendEmptyMessageDelayed(1027, 700L);
		}
	}
}
