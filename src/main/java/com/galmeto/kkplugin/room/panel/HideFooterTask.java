/*
 * Hides the list panel's empty view; the adapter posts it to the main-looper handler when the list
 * has items.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.View;

final class HideFooterTask implements Runnable {

	final ListPanel panel;

	HideFooterTask(ListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.emptyView.setVisibility(View.GONE);
	}
}
