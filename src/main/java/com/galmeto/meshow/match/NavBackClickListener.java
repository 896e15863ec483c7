package com.galmeto.meshow.match;

import android.view.View;

/** The match page's back button. */
final class NavBackClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	NavBackClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
