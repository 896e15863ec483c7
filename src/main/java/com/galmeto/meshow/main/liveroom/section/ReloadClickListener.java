/*
 * Retry listener for AreaSelectActivity that runs loadCities again, including its network check.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
	final AreaSelectActivity activity;

	ReloadClickListener(AreaSelectActivity host) {

		activity = host;
	}

	public final void onClick(View v) {

		activity.loadCities();
	}
}
