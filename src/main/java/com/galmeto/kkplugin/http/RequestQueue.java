/*
 * Holds outstanding ServerTask objects. enqueue adds non-null ones under lock, and flush returns
 * at once after starting a FlushTask thread that cancels unfinished tasks and clears the list.
 */
package com.galmeto.kkplugin.http;

import com.galmeto.kkcommon.task.ServerTask;

import java.util.ArrayList;

public class RequestQueue {
    private static final String TAG = RequestQueue.class.getSimpleName();
    ArrayList<ServerTask> pending = new ArrayList<ServerTask>();
    Object lock = new Object();

    public final void flush() {
        if (pending != null) {
            new Thread(new FlushTask(this)).start();
        }
    }

    public final void enqueue(ServerTask task) {
        synchronized (lock) {
        	if (pending != null && task != null) {
        		pending.add(task);
			}
		}
    }
}
