/*
 * Hides the action menu when its own overlay is tapped, but only while the menu is actually
 * showing. ToggleMenuListener sets it on the overlay view.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

final class OverlayDismissListener implements View.OnClickListener {
	final RoomMemberPopMenu host;

	OverlayDismissListener(RoomMemberPopMenu host) {
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		if (host.mMenuView != null && host.mMenuView.isShown()) {
			host.mMenuView.setVisibility(View.GONE);
		}
	}
}
