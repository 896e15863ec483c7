package com.galmeto.meshow.match;

import android.view.View;

/** The match list's back button. */
final class LeftClickListener implements View.OnClickListener {
	private final ActivityMatch activity;

	LeftClickListener(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
