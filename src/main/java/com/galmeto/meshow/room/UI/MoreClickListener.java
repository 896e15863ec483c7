/*
 * Forwards a click to the bottom bar callback's onMore; the callback must already be set.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
	final RoomBottomBar panel;

	MoreClickListener(RoomBottomBar bottomBar) {
		panel = bottomBar;
	}

	public final void onClick(View v) {
		panel.callback.onMore();
	}
}
