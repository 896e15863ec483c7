/*
 * When the window closes, this notifies the owner's dismiss listener if one is set, then lets the
 * owner run its own dismiss cleanup.
 */
package com.galmeto.meshow.room.poplayout;

import android.widget.PopupWindow;

final class PopupContainerDismissListener implements PopupWindow.OnDismissListener {
	final PopupContainer owner;

	PopupContainerDismissListener(PopupContainer owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
		if (null != owner.dismissListener) {
			owner.dismissListener.onDismiss();
		}
		owner.dismiss();
	}
}
