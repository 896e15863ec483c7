package com.galmeto.meshow.shop;

/**
 * Starts the new-message flag's animation once the flag is shown.
 */
final class ShowFlagTask implements Runnable {
	final ActivityShop activity;

	ShowFlagTask(ActivityShop activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.newsAnimation.start();
	}
}
