/*
 * Retry listener for AreaDetailActivity that reruns loadData, repeating the network check and the
 * clearing of rooms on an area change.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

import com.galmeto.meshow.AppState;

final class RetryClickListener implements View.OnClickListener {
	final AreaDetailActivity activity;

	RetryClickListener(AreaDetailActivity host) {

		activity = host;
	}

	public final void onClick(View v) {

		AppState.getInstance().getCityId();
		activity.loadData();
	}
}
