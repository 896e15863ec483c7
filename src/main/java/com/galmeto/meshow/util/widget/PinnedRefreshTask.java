package com.galmeto.meshow.util.widget;

final class PinnedRefreshTask implements Runnable {
	
	final PinnedSectionListView list;
	
	PinnedRefreshTask(PinnedSectionListView listView) {
		this.list = listView;
	}

	@Override
	public final void run() {
		// Posted from onRestoreInstanceState, so this runs after that call has returned.
		list.refreshPinnedView();
	}
}
