/*
 * Click listener that ignores every click; it holds the bottom bar but never reads it.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final RoomBottomBar panel;

	EmptyClickListener(RoomBottomBar bottomBar) {
		panel = bottomBar;
	}

	public final void onClick(View v) {
	}
}
