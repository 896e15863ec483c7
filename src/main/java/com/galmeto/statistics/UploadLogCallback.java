/*
 * Receives the reply to the request made during StatService.init and only writes it to the log.
 */
package com.galmeto.statistics;

import com.net.RemoteFetcher;

final class UploadLogCallback implements RemoteFetcher.ResultCallback {
	final StatService service;
	
	UploadLogCallback(StatService service) {
		this.service = service;
	}

	@Override
	public final void onResult(String text) {
		StatLog.info("StatService", "timer data uploaded.=" + text);
	}
}
