/*
 * Cancels the requests held by one EventBuffer: under that buffer's lock it asks HttpManager to
 * cancel each non-null task whose state is below STATE_DONE, then empties the list.
 */
package com.galmeto.meshow.room.http;

import com.galmeto.kkcommon.task.ServerTask;

final class FlushTask implements Runnable {
	
	final EventBuffer owner;
	
	FlushTask(EventBuffer owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		synchronized (owner.lock) {
			for (int i = 0; i < owner.pending.size(); i++) {
				ServerTask task = owner.pending.get(i);
				if ((task != null) && (task.getState() < ServerTask.STATE_DONE)) {
					HttpManager.getInstance().cancelRequest(task);
				}
			}
			owner.pending.clear();
		}
	}
}
