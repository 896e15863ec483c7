/*
 * Shows the list panel's empty view; the adapter posts it to the main-looper handler when the list
 * is empty.
 */
package com.galmeto.kkplugin.room.panel;

import android.view.View;

final class ShowFooterTask implements Runnable {

	final ListPanel panel;

	ShowFooterTask(ListPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void run() {
		panel.emptyView.setVisibility(View.VISIBLE);
	}
}
