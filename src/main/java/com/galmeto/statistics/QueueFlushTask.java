/*
 * Runs every minute on queueTimer and moves queued events into SQLite, skipping runs until init
 * has set statDb.
 */
package com.galmeto.statistics;

import java.util.TimerTask;

final class QueueFlushTask extends TimerTask {
	final StatService service;
	
	QueueFlushTask(StatService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.statDb != null)
			service.flushQueue();
	}
}
