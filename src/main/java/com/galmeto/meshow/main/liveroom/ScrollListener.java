/*
 * Delays the list's auto refresh while the user is scrolling. The deadline it sets is the one
 * LiveRoomHandler's refresh tick checks.
 */
package com.galmeto.meshow.main.liveroom;

import android.widget.AbsListView;

import com.galmeto.kkcommon.util.DebugLog;

// 列表滚动的事件
final class ScrollListener implements AbsListView.OnScrollListener {
    final LiveRoomListFragment owner;

    ScrollListener(LiveRoomListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Only the start of a touch scroll pushes the deadline; fling and idle states change
            // nothing. The 180000 ms matches the fragment's refresh interval, so a pending tick
            // re-posts instead of reloading mid-scroll.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                // 顺延自动刷新时间
                owner.autoRefreshTime = System.currentTimeMillis() + 180000L;
                DebugLog.logInfo(owner.logTag,
                        "onScrollStateChanged ,  willAutoRefreshAtTime = "
                                + owner.autoRefreshTime);
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
                               int visibleItemCount, int totalItemCount) {
    }
}
