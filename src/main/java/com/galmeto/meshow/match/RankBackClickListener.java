package com.galmeto.meshow.match;

import android.view.View;

/** The ranking page's back button. */
final class RankBackClickListener implements View.OnClickListener {
	private final MatchRankActivity activity;

	RankBackClickListener(MatchRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
