package com.galmeto.meshow.util.widget;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedScrollListener implements AbsListView.OnScrollListener {
	
	final PinnedSectionListView list;
	
	PinnedScrollListener(PinnedSectionListView listView) {
		this.list = listView;
	}
	
	@Override
	public final void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// The external listener is notified first, then the pinned state is updated.
		if (this.list.externalScrollListener != null) {
	    	this.list.externalScrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		ListAdapter adapter = this.list.getAdapter();
		// With no visible items, the pinned state is left as is.
		if ((adapter != null) && (visibleItemCount != 0)) {
		    if (PinnedSectionListView.isPinnedViewType(
		    	adapter, 
		    	adapter.getItemViewType(firstVisibleItem))) {
		    	// A section row flush with the top padding already shows itself, so no copy is
		    	// pinned.
		    	if (this.list.getChildAt(0).getTop() == this.list.getPaddingTop()) {
		    		this.list.clearPinnedView();
		    	} else {
		    		this.list.updatePinnedView(firstVisibleItem, firstVisibleItem, visibleItemCount);
		    	}
		    	
		    } else {
			// Otherwise the nearest section above is pinned, or nothing if none exists.
			int pinnedPosition = this.list.findPinnedPosition(firstVisibleItem);
			if (pinnedPosition >= 0) {
				this.list.updatePinnedView(pinnedPosition, firstVisibleItem, visibleItemCount);
			} else {
				this.list.clearPinnedView();
			}
		    }
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView listView, int scrollState) {
	    if (this.list.externalScrollListener != null) {
	    	this.list.externalScrollListener.onScrollStateChanged(listView, scrollState);
	    }
	}
}
