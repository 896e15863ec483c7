/*
 * Pull-to-refresh handler that drops the fragment's rows, shows the loading indicator and again
 * requests the first page (offset 0, 10 rooms) of the fragment's category.
 */
package com.galmeto.meshow.main.game;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.meshow.main.liveroom.PullToRefresh;

final class GameRoomRefreshListener implements PullToRefresh.OnRefreshListener {
	final GameRoomFragment fragment;

	GameRoomRefreshListener(GameRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		fragment.adapter.clear();
		fragment.loadingProgress.showLoading();
		HttpManager.getInstance().enqueueHallPartRoomList(
				fragment.category.getId(), 0, 10);
	}
}
