package com.galmeto.meshow.request;

import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.meshow.room.http.HttpManager;

import java.util.ArrayList;

/**
 * The requests a page has handed to HttpManager, kept so that the page can cancel those still
 * pending when it closes.
 */
public class CommentRequest {
	private final ArrayList<ServerTask> tasks = new ArrayList<ServerTask>();

	public final void send(ServerTask task) {
		synchronized (tasks) {
			if (task != null) {
				tasks.add(task);
			}
		}
	}

	public final void addTask(ServerTask task) {
		send(task);
	}

	public final void addRequest(ServerTask task) {
		send(task);
	}

	public final void add(ServerTask task) {
		send(task);
	}

	public final void request(ServerTask task) {
		send(task);
	}

	public final void submit(ServerTask task) {
		send(task);
	}

	public final void execute(ServerTask task) {
		send(task);
	}

	/** Cancels the requests not yet done and forgets them all. */
	public final void release() {
		synchronized (tasks) {
			for (ServerTask task : tasks) {
				if (task.getState() < ServerTask.STATE_DONE) {
					HttpManager.getInstance().cancelRequest(task);
				}
			}
			tasks.clear();
		}
	}

	public final void cancel() {
		release();
	}

	public final void cancelAll() {
		release();
	}

	public final void clear() {
		release();
	}

	public final void clearTasks() {
		release();
	}
}
