/*
 * Starts MainActivity's fastLiveAnim when run, reading the field at that moment rather than when
 * the task is built.
 */
package com.galmeto.meshow.main;

final class AnimationStarterTask implements Runnable {
	final MainActivity activity;

	AnimationStarterTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

    @Override
	public final void run() {		
        this.activity.fastLiveAnim.start();
    }
}
