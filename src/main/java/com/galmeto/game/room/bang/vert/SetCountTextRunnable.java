/*
 * Sets the fan count label from the fan_count string resource, passing the count as its decimal
 * string, so 42 is given as "42".
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.ResourceIds;

final class SetCountTextRunnable implements Runnable {
	SetCountTextRunnable(VertfullInfoView view, int count) {
		this.view = view;
		this.count = count;
	}
	
	private final VertfullInfoView view;
	private final int count;

	public final void run() {
		view.fanCountText.setText(view.context.getString(ResourceIds.StringRes.fan_count, String.valueOf(count)));
	}
}
