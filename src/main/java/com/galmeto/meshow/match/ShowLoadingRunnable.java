package com.galmeto.meshow.match;

import android.view.View;

/** The retry of the match list after a failed load. */
final class ShowLoadingRunnable implements View.OnClickListener {
	private final ActivityMatch activity;

	ShowLoadingRunnable(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadMatches();
	}
}
