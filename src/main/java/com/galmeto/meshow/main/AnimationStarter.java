/*
 * Wraps a start of MainActivity's fastLiveAnim in a Runnable, so the call can be run later.
 */
package com.galmeto.meshow.main;

final class AnimationStarter implements Runnable {
	final MainActivity activity;

	AnimationStarter(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

    @Override
	public final void run() {		
        activity.fastLiveAnim.start();
    }
}
