package com.galmeto.meshow.task;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * 1 shows the loading progress, 2 shows the loaded list, 3 shows the error in arg1 with a retry.
 */
final class TaskHandler extends Handler {
	private final TaskActivity activity;

	TaskHandler(TaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				activity.taskListView.setVisibility(View.GONE);
				activity.loadingProgress.setVisibility(View.VISIBLE);
				activity.loadingProgress.showLoading();
				break;
			case 2:
				activity.loadingProgress.setVisibility(View.GONE);
				activity.taskListView.setVisibility(View.VISIBLE);
				break;
			case 3:
				activity.taskListView.setVisibility(View.GONE);
				activity.loadingProgress.setVisibility(View.VISIBLE);
				activity.loadingProgress.showFailed(msg.arg1);
				activity.loadingProgress.setRetryListener(new RetryClickListener(activity));
				break;
			default:
				break;
		}
	}
}
