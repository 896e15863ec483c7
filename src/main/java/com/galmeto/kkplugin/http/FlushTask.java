/*
 * Runs on its own thread for RequestQueue.flush. Under the queue's lock it skips null entries and
 * asks HttpManager to cancel each task below STATE_DONE, then empties the list.
 */
package com.galmeto.kkplugin.http;

import com.galmeto.kkcommon.task.ServerTask;

final class FlushTask implements Runnable {

    final RequestQueue queue;

    FlushTask(RequestQueue queue) {
        this.queue = queue;
    }

    @Override
    public final void run() {
    	synchronized (queue.lock) {
    		for (int i = 0; i< queue.pending.size(); i++ ) {
    			ServerTask task = queue.pending.get(i);
    			if(task != null && task.getState() < ServerTask.STATE_DONE)
    				HttpManager.getInstance().cancelTask(task);
    		}
    		queue.pending.clear();
		}
        
    }
}
