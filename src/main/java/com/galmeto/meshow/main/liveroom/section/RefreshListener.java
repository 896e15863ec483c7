/*
 * Pull-to-refresh callback that asks the room adapter of AreaDetailActivity to refresh. It does
 * nothing before onCreate has created the adapter.
 */
package com.galmeto.meshow.main.liveroom.section;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class RefreshListener implements PullToRefresh.OnRefreshListener {
	final AreaDetailActivity activity;

	RefreshListener(AreaDetailActivity host) {

		activity = host;
	}

	public final void onRefresh() {

		if (activity.adapter != null) {
			activity.adapter.refresh();
		}
	}
}
