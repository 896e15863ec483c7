package com.galmeto.meshow.match;

import android.view.View;

/** The new-message flag opens the messages, as the right button it stands in for. */
final class NewsFlagClickListener implements View.OnClickListener {
	private final ActivityMatch activity;

	NewsFlagClickListener(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new RightClickListener(activity).onClick(v);
	}
}
