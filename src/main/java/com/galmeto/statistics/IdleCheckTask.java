/*
 * Runs every five minutes on uploadTimer and decides whether the cached rows should be uploaded.
 * It does nothing while a retry timer exists or while fewer than 100 rows are stored. Otherwise it
 * uploads at once when statIdle reports idle, or starts retryTimer to poll every two seconds.
 */
package com.galmeto.statistics;

import java.util.Timer;
import java.util.TimerTask;

final class IdleCheckTask extends TimerTask {
	final StatService service;
	
	IdleCheckTask(StatService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.retryTimer != null)
			return;

		if (service.statDb != null) {
			int sqCount = service.statDb.getRecordCount();
			StatLog.debug("sqCount","===============>>sqCount"+ sqCount);
			if (sqCount < 100)
				return;

			if (service.statIdle != null) {
				StatLog.debug("mStatIdle.isIdle()","===============>>mStatIdle.isIdle()"+ service.statIdle.isIdle());
				if (service.statIdle.isIdle()) {
					service.uploadIfIdle();
				} else {
					// Wrapping retryTask in a fresh anonymous task means a new retryTimer can be
					// started after PostResultCallback cancels the old one, which rescheduling the
					// same TimerTask would not allow.
					service.retryTimer = new Timer();
					service.retryTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							service.retryTask.run();
						}
					}, 0, 2000);
				}
			}
		}
	}
}
