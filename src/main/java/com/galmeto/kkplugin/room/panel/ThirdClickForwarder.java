/*
 * Sends clicks on the third menu toggle to onTopClick, unless the panel's suppressClicks flag is
 * set.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.View;
import android.view.View.OnClickListener;

final class ThirdClickForwarder implements OnClickListener {

	final MenuPanel menu;

	ThirdClickForwarder(MenuPanel menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		boolean flag = false;
		// A pending suppression consumes this one click and is reset, so the next click passes.
		if (menu.suppressClicks) {
			menu.suppressClicks = false;
			flag = true;
		}
		if (flag) {
			return;
		}
		if (menu.onTopClick != null) {
			menu.onTopClick.onClick(v);
		}
	}
}
