package com.galmeto.meshow.room.UI;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
	final RoomBottomBar panel;

	MoreClickListener(RoomBottomBar panel1) {
		panel = panel1;
	}

	/**
	 * Wired to the second more button; a callback must be set first.
	 */
	public final void onClick(View v) {
		panel.callback.onMore();
	}
}
