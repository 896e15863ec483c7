/*
 * Runnable that only asks the held list view for a new layout pass.
 */
package com.galmeto.kkplugin.widget;

final class HorizontalListLayoutTask implements Runnable {
	final HorizontalListView list;

	HorizontalListLayoutTask(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final void run() {
		list.requestLayout();
	}
}
