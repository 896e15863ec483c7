/*
 * Polled every two seconds on retryTimer, it uploads through uploadIfIdle once statIdle reports
 * idle. It keeps running until PostResultCallback cancels retryTimer.
 */
package com.galmeto.statistics;

import java.util.TimerTask;

final class IdleUploadTask extends TimerTask {
	final StatService service;

	IdleUploadTask(StatService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		if (service.statIdle != null) {
			StatLog.debug("mStatIdle.isIdle()","===============>>mStatIdle.isIdle()"+ service.statIdle.isIdle());
			if (service.statIdle.isIdle())
				service.uploadIfIdle();

		}
	}
}
