/*
 * On pull-to-refresh, clears loadFlags before reloading all three lists, so FindLoadListener
 * counts this round from zero.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class FindRefreshListener implements PullToRefresh.OnRefreshListener
{
	private final FindFragment fragment;
	
	FindRefreshListener(FindFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh()
	{
		fragment.loadFlags = 0;
		fragment.loadAllLists();
	}
}
