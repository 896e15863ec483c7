/*
 * Sends clicks on the fourth menu toggle to the panel's onExtraClick; unlike the other forwarders,
 * it does not check suppressClicks.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.View;
import android.view.View.OnClickListener;

final class FourthClickForwarder implements OnClickListener {

	final MenuPanel menu;

	FourthClickForwarder(MenuPanel menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(View v) {
		if (menu.onExtraClick != null) {
			menu.onExtraClick.onClick(v);
		}
	}
}
