package com.galmeto.kkplugin.util.notify;

final class RetryStep implements DelayedNotifier.CompletionListener {
	final int retriesLeft;
	final DelayedNotifier.RetryCallback callback;
	final NotificationInfo next;
	final int delay;
	final DelayedNotifier outer;
	RetryStep(DelayedNotifier o, int r, DelayedNotifier.RetryCallback c, NotificationInfo n,
			int d) {
		outer = o;
		retriesLeft = r;
		callback = c;
		next = n;
		delay = d;
	}

	@Override
	public final void onComplete() {
		// At zero retries left it fails instead of rescheduling. Each reschedule builds a step
		// with one fewer retry.
		if (retriesLeft <= 0) {
			callback.onFail();
		} else {
			NotificationInfo info = callback.onRetry(retriesLeft, next);
			DelayedNotifier.instance.retryAfterDelay(retriesLeft, delay, info, callback);
		}
	}
	
}
