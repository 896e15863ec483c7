/*
 * On pull-to-refresh it resets the activity's paging state to the first page and a zero offset,
 * then calls loadNews for 20 items; the state is reset before loadNews is called.
 */
package com.galmeto.meshow.news;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class RefreshListener implements PullToRefresh.OnRefreshListener {
    final NewsNotification activity;

    RefreshListener(NewsNotification act) {
        activity = act;
    }

    @Override
    public final void onRefresh() {
        DebugLog.logVerbose(activity.logTag, "onUpdate");
        activity.requestNextPage(0l);
        activity.remainingCount = 0;
        activity.requestType = activity.refreshCode;
        activity.currentPage = 1;
        activity.offset = 0;
        activity.loadNews(20);
    }
}
