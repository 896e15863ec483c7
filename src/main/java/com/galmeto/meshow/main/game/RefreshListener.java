/*
 * Pull-to-refresh action with the same steps as retry: clear the adapter, show loading and request
 * offset 0 anew.
 */
package com.galmeto.meshow.main.game;

import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class RefreshListener implements PullToRefresh.OnRefreshListener {
final GameCateActivity activity;

RefreshListener(GameCateActivity activity) {
	this.activity = activity;
}
public final void onRefresh() {
	activity.adapter.clear();
	activity.loadingProgress.showLoading();
	activity.loadRooms(0);
}
}
