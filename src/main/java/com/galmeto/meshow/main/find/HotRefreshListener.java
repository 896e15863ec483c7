/*
 * A pull-to-refresh on the hot list restarts it from the first page through
 * HotUserController.reload.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class HotRefreshListener implements PullToRefresh.OnRefreshListener
{
	private final HotUserController controller;
	
	HotRefreshListener(HotUserController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onRefresh()
	{
		controller.reload();		
	}
}
