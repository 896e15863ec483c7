package com.galmeto.meshow.family;

/**
 * Starts the new-message flag's animation once the flag is shown.
 */
final class ShowNewsFlagRunnable implements Runnable {
	private final ActivityFamily family;

	ShowNewsFlagRunnable(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void run() {
		family.newsFlagAnimation.start();
	}
}
