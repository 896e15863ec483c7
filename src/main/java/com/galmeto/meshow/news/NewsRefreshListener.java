/*
 * On pull-to-refresh, resets NewsActivity's adapter and then asks it to load the first page, in
 * that order.
 */
package com.galmeto.meshow.news;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class NewsRefreshListener implements PullToRefresh.OnRefreshListener{
	final NewsActivity activity;
	
	NewsRefreshListener(NewsActivity newsActivity)
	{
		this.activity = newsActivity;
	}
	
	@Override
    public final void onRefresh()
    {
		activity.adapter.resetForRefresh();
		activity.adapter.loadFirstPage();
    }
}
