/*
 * Click listener that closes the city selection screen and starts AreaDetailActivity with no
 * extras. That activity reads the chosen area from AppState.
 */
package com.galmeto.meshow.main.liveroom.section;

import android.content.Intent;
import android.view.View;

final class OpenDetailClickListener implements View.OnClickListener {
	final AreaSelectActivity activity;

	OpenDetailClickListener(AreaSelectActivity host) {

		activity = host;
	}

	public final void onClick(View v) {

		activity.finish();
		Intent intent = new Intent(activity, AreaDetailActivity.class);
		activity.startActivity(intent);
	}
}
