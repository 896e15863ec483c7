/*
 * Handles the server reply to postData. On "1" it deletes rows whose issuetime is before
 * lastPostTime, the moment the post started. On any reply it cancels and clears retryTimer so that
 * IdleCheckTask may act again.
 */
package com.galmeto.statistics;

import com.net.RemoteFetcher;

final class PostResultCallback implements RemoteFetcher.ResultCallback {
	final StatService service;
	
	PostResultCallback(StatService service) {
		this.service = service;
	}

	@Override
	public final void onResult(String text) {
		StatLog.debug("text","===============>>text"+ text);
		if (text.equalsIgnoreCase("1")) {
			int deleteCount = this.service.statDb.deleteOlderThan(this.service.lastPostTime);
			StatLog.debug("hasDeleteCount","===============>>hasDeleteCount"+ deleteCount);
		}

		if (this.service.retryTimer != null) {
			this.service.retryTimer.cancel();
			this.service.retryTimer = null;
		}
	}
}
