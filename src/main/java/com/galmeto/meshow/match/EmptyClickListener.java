package com.galmeto.meshow.match;

import android.view.View;

/** The "no ranking yet" row: loads the page again. */
final class EmptyClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	EmptyClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MatchInfoActivity.refreshManually(activity);
	}
}
