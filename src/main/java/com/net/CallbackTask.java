/*
 * Posted to RemoteFetcher's handler so that the result callback runs on that handler's thread.
 */
package com.net;

final class CallbackTask implements Runnable {
	final FetchTask owner;
	
	private final String result;

	CallbackTask(FetchTask owner, String result) {
		this.owner = owner;
		this.result = result;
	}
	
	@Override
	public final void run() {
		this.owner.fetcher.callback.onResult(this.result);
	}
}
