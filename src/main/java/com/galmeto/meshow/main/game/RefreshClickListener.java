/*
 * Retry button action: empties the adapter, shows the loading view and reloads from offset 0, so
 * the reply is handled as a first page.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final GameCateActivity activity;
	RefreshClickListener(GameCateActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view) {
		activity.adapter.clear();
	    activity.loadingProgress.showLoading();
	    activity.loadRooms(0);
	}
}
