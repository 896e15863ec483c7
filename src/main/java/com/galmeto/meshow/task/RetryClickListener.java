package com.galmeto.meshow.task;

import android.view.View;

/**
 * Loads the task list again.
 */
final class RetryClickListener implements View.OnClickListener {
	private final TaskActivity activity;

	RetryClickListener(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadTasks();
	}
}
