package com.galmeto.meshow.util;

import com.galmeto.kkplugin.util.TaskQueueThread;

/**
 * The meshow pages' name for TaskQueueThread: execute queues a BackgroundTask, which runs its
 * doInBackGround on this thread.
 */
public class TaskThread extends TaskQueueThread {

	public TaskThread(int priority) {
		super(priority);
	}

	public final void execute(BackgroundTask task) {
		addTask(task);
	}

	public abstract static class BackgroundTask extends TaskQueueThread.Task {

		public abstract void doInBackGround();

		@Override
		public final void execute() {
			doInBackGround();
		}
	}
}
