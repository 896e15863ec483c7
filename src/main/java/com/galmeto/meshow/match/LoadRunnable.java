package com.galmeto.meshow.match;

/** Starts the new-message flag's animation once the flag is shown. */
final class LoadRunnable implements Runnable {
	private final ActivityMatch activity;

	LoadRunnable(ActivityMatch activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadingAnimation.start();
	}
}
