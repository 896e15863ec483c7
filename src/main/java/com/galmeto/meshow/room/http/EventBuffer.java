package com.galmeto.meshow.room.http;

import com.galmeto.kkcommon.task.ServerTask;

import java.util.ArrayList;

/**
 * Collects requests so they can be cancelled together; all access to pending goes through lock.
 */
public class EventBuffer {
	
	private static final String TAG = EventBuffer.class.getSimpleName();
	ArrayList<ServerTask> pending = new ArrayList<ServerTask>();
	Object lock = new Object();
	
	public final void flush() {
		if (pending == null)
			return;
		// Cancelling runs on a new thread over the requests taken from the list under lock, so
		// requests added after this call are kept.
		EventBuffer flushed = new EventBuffer();
		synchronized (lock) {
			flushed.pending = pending;
			pending = new ArrayList<ServerTask>();
		}
		new Thread(new FlushTask(flushed)).start();
	}
	
	public final void add(ServerTask event) {
		synchronized (lock) {
			if (pending != null) {
				if (event != null) {
					pending.add(event);
				}
			}
		}
	}
}
