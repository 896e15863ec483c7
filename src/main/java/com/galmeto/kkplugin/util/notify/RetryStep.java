/*
 * Listener that turns each shown attempt of retryAfterDelay into the next one, or into onFail once
 * no attempts remain.
 */
package com.galmeto.kkplugin.util.notify;

final class RetryStep implements DelayedNotifier.CompletionListener {
	final int retriesLeft;
	final DelayedNotifier.RetryCallback callback;
	final NotificationInfo next;
	final int delay;
	final DelayedNotifier outer;
	RetryStep(DelayedNotifier outer, int retriesLeft, DelayedNotifier.RetryCallback callback,
			NotificationInfo next, int delay) {
		this.outer = outer;
		this.retriesLeft = retriesLeft;
		this.callback = callback;
		this.next = next;
		this.delay = delay;
	}

	@Override
	public final void onComplete() {
		// retriesLeft already counts the attempt just shown, so zero means that one was the last.
		if (retriesLeft <= 0) {
			callback.onFail();
		} else {
			NotificationInfo info = callback.onRetry(retriesLeft, next);
			DelayedNotifier.instance.retryAfterDelay(retriesLeft, delay, info, callback);
		}
	}
	
}
