/*
 * Relays adapter data notifications to a HorizontalListView, clearing its touch state and
 * requesting a redraw and relayout.
 */
package com.galmeto.kkplugin.widget;

import android.database.DataSetObserver;

final class HorizontalListDataObserver extends DataSetObserver {
	final HorizontalListView list;

	HorizontalListDataObserver(HorizontalListView list) {
		this.list = list;
	}

	@Override
	public final void onChanged() {
		list.mDataChanged = true;
		list.dataEndNotified = false;
		list.resetTouchState();
		list.invalidate();
		list.requestLayout();
	}

	@Override
	public final void onInvalidated() {
		list.dataEndNotified = false;
		list.resetTouchState();
		// Invalidation resets the list rather than only flagging changed data.
		list.reset();
		list.invalidate();
		list.requestLayout();
	}
}
