/*
 * Tracks the list's visible window for ScrollPager. firstVisible is the first visible position and
 * lastVisible is one past the last one; for example, first 4 with 3 visible gives 4 and 7.
 */
package com.galmeto.meshow.main.liveroom;

import android.widget.AbsListView;

final class PageScrollListener implements AbsListView.OnScrollListener {
    final ScrollPager pager;

    PageScrollListener(ScrollPager pager) {
        this.pager = pager;
    }

    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(pager.firstVisible!=firstVisibleItem){
            pager.firstVisible = firstVisibleItem;
        }
        if(pager.lastVisible!=(firstVisibleItem+visibleItemCount)){
            pager.lastVisible = firstVisibleItem + visibleItemCount;
        }
        if(pager.callback!=null){
            ScrollPager.PageCallback callback = pager.callback;
        }
    }
}
