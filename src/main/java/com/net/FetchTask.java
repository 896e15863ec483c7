/*
 * Does the blocking status check on a pool thread, then passes the result to the callback through
 * the static handler if one is set, or else calls it directly on this thread.
 */
package com.net;

final class FetchTask implements Runnable {
	final RemoteFetcher fetcher;
	
	
	FetchTask(RemoteFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public final void run() {
		String result = fetcher.checkStatus();
		
		if (fetcher.callback != null) {
			if (RemoteFetcher.mainHandler != null) {
				Runnable task = new CallbackTask(this, result);
				RemoteFetcher.mainHandler.post(task);
			}
			else {
				fetcher.callback.onResult(result);
			}
		}
	}
}
