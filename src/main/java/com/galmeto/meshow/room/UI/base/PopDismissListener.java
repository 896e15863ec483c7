/*
 * When the popup closes, it unlocks input and reposts the delayed tip, undoing what
 * NameClickListener set. This happens only while the popup content is a member menu.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.PopupWindow;

import com.galmeto.meshow.room.poplayout.RoomMemberPopMenu;

final class PopDismissListener implements PopupWindow.OnDismissListener {
	final NameClickListener listener;

	PopDismissListener(NameClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onDismiss() {
		if (listener.fragment.mPopupManager.getContent() instanceof RoomMemberPopMenu) {
			listener.fragment.mInputLocked = false;
			listener.fragment.postDelayedTip();
		}
	}
}
