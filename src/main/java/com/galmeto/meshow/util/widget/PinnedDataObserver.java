package com.galmeto.meshow.util.widget;

import android.database.DataSetObserver;

final class PinnedDataObserver extends DataSetObserver {
	
	final PinnedSectionListView list;
	
	PinnedDataObserver(PinnedSectionListView listView) {
		this.list = listView;
	}

	@Override
	public final void onChanged() {
		// Any adapter change rebuilds the header, since its position or content may be stale.
		list.refreshPinnedView();
	}

	@Override
	public final void onInvalidated() {
		list.refreshPinnedView();
	}
}
