/*
 * A single worker thread, started by the constructor, that runs queued Tasks one at a time in
 * insertion order. enqueue adds under lock and wakes the worker; the worker peeks at the head,
 * runs it unless cancelled, then removes it, so hasTask stays true while a task executes.
 */
package com.galmeto.kkcommon.util;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue extends Thread {
	public static abstract class Task {
		private boolean cancelled = false;

		/**
		 * run in the background
		 *
		 */
		public abstract void execute();

		public final boolean isCancelled() {
			return cancelled;
		}

		public final void cancel() {
			cancelled = true;
		}
	}

	protected Queue<Task> taskQueue = new LinkedBlockingQueue<TaskQueue.Task>();

	protected Object lock = new Object();

	private boolean stopped = false;

	private int priority = android.os.Process.THREAD_PRIORITY_BACKGROUND;

	public TaskQueue() {
		start();
	}

	private Task takeTask() {
		synchronized (lock) {
			while (taskQueue.size() == 0) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
					// An interrupt while waiting yields null; run skips it and waits again.
					return null;
				}
			}

			return taskQueue.peek();
		}
	}

	public final Task enqueue(Task task) {
		synchronized (lock) {
			try {
				taskQueue.add(task);
				lock.notifyAll();
			} catch (Exception e) {
				e.printStackTrace();
				// A null return tells the caller the task was not queued.
				task = null;
			}
		}

		return task;
	}

	public final boolean hasTask(Task task) {
		synchronized (lock) {
			return taskQueue.contains(task);
		}
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(priority);
		
		while (!stopped) {
			Task task = takeTask();
			if (task != null) {
				if (!task.isCancelled()) {
					try {
						// Exceptions from a task are printed and the worker moves on to the next.
						task.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// cancelled tasks are dropped too, so they cannot block the head of the queue
				synchronized (lock) {
					taskQueue.remove(task);
				}
			}
		}
	}
}
