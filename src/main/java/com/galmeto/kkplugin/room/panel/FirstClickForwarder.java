/*
 * Sends clicks on the first menu toggle to the panel's onLeftClick, unless the panel's
 * suppressClicks flag is set.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.View;
import android.view.View.OnClickListener;

final class FirstClickForwarder implements OnClickListener {

	final MenuPanel menu;

	FirstClickForwarder(MenuPanel menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		boolean flag = false;
		// A set flag swallows exactly one click and clears itself, so the next click goes through.
		if (menu.suppressClicks) {
			menu.suppressClicks = false;
			flag = true;
		}
		if (flag) {
			return;
		}
		if (menu.onLeftClick != null) {
			menu.onLeftClick.onClick(v);
		}
	}
}
