package com.galmeto.meshow.match;

import android.view.View;

/** The retry of the ranking after a failed load. */
final class LoadRankRunnable implements View.OnClickListener {
	private final MatchRankActivity activity;

	LoadRankRunnable(MatchRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadRank();
	}
}
