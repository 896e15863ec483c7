/*
 * On pull-to-refresh, reloads the owner's notices from the constant cursor 922337203685477580L and
 * puts the adapter into its refreshing state.
 */
package com.galmeto.meshow.news;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class NewsGroupRefreshListener implements PullToRefresh.OnRefreshListener {

	final NewsGroupNotify owner;

	NewsGroupRefreshListener(NewsGroupNotify fragment) {
		owner = fragment;
	}

	@Override
	public final void onRefresh() {
		DebugLog.logVerbose(owner.TAG, "onUpdate");
		owner.loadNotices(922337203685477580L);
		owner.adapter.beginRefresh();
	}

}
