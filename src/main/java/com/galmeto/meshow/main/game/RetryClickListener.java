/*
 * Retry button handler for the fragment's load-failed state. Like a pull-to-refresh, it clears the
 * rows, shows loading and requests offset 0 with 10 rooms again.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

import com.galmeto.game.room.http.HttpManager;

final class RetryClickListener implements View.OnClickListener {
	final GameRoomFragment fragment;

	RetryClickListener(GameRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.adapter.clear();
		fragment.loadingProgress.showLoading();
		HttpManager.getInstance().enqueueHallPartRoomList(
				fragment.category.getId(), 0, 10);
	}
}
