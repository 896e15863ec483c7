/*
 * Worker loop started by startProgress. It raises progress by one every stepDelay milliseconds
 * until progressTarget, and pushes the floored percent into any bound wave view. Clearing
 * progressActive ends it early.
 */
package com.galmeto.meshow.room.sunshine;

final class ProgressRunnable implements Runnable {
	final SunshineController owner;
	final float progressTarget;

	ProgressRunnable(final SunshineController owner, final float progressTarget) {
		super();
		this.owner = owner;
		this.progressTarget = progressTarget;
	}

	public final void run() {
		while (owner.progressActive && owner.progress < progressTarget) {
			owner.progress++;
			owner.percent = (float) Math
					.floor(owner.progress / progressTarget * 100);
			if (owner.waveView != null) {
				owner.firstRun = false;
				owner.waveView.setLevel(owner.percent);
			}
			try {
				Thread.sleep(owner.stepDelay);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// set running false
		owner.progressRunning = false;

		// A cancelled run posts nothing. Removing message 3 first keeps at most one completion
		// queued.
		if (owner.progressActive) {
			owner.handler.removeMessages(3);
			owner.handler.sendEmptyMessage(3);
		}
	}
}
