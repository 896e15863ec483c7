package com.galmeto.meshow.util.widget;

import android.widget.AbsListView;
import android.widget.ListAdapter;

final class PinnedScrollListener implements AbsListView.OnScrollListener {
	
	final PinnedSectionListView list;
	
	PinnedScrollListener(PinnedSectionListView listView) {
		this.list = listView;
	}
	
	@Override
	public final void onScroll(AbsListView listView, int paramInt1, int paramInt2,
			int paramInt3) {
		// The external listener is notified first, then the pinned state is updated.
		if (this.list.externalScrollListener != null) {
	    	this.list.externalScrollListener.onScroll(listView, paramInt1, paramInt2, paramInt3);
		}
		ListAdapter localListAdapter = this.list.getAdapter();
		// With no visible items, the pinned state is left as is.
		if ((localListAdapter != null) && (paramInt2 != 0)) {
		    if (PinnedSectionListView.isPinnedViewType(
		    	localListAdapter, 
		    	localListAdapter.getItemViewType(paramInt1))) {
		    	// A section row flush with the top padding already shows itself, so no copy is
		    	// pinned.
		    	if (this.list.getChildAt(0).getTop() == this.list.getPaddingTop()) {
		    		this.list.clearPinnedView();
		    	} else {
		    		this.list.updatePinnedView(paramInt1, paramInt1, paramInt2);
		    	}
		    	
		    } else {
			// Otherwise the nearest section above is pinned, or nothing if none exists.
			int j = this.list.findPinnedPosition(paramInt1);
			if (j >= 0) {
				this.list.updatePinnedView(j, paramInt1, paramInt2);
			} else {
				this.list.clearPinnedView();
			}
		    }
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView listView, int paramInt) {
	    if (this.list.externalScrollListener != null) {
	    	this.list.externalScrollListener.onScrollStateChanged(listView, paramInt);
	    }
	}
}
