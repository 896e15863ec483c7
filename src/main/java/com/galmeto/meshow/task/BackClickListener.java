package com.galmeto.meshow.task;

import android.view.View;

/**
 * The title bar's back button: leaves the page as the back key does.
 */
final class BackClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	BackClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
