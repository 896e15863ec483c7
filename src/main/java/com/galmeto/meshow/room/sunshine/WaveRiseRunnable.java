/*
 * Raises the wave view's currentStep by one every 100 ms toward targetStep on a worker thread.
 * Clearing rising stops it early. At the end it stops the wave and snaps currentStep to the
 * target.
 */
package com.galmeto.meshow.room.sunshine;

final class WaveRiseRunnable implements Runnable {
	final WaveView waveView;

	WaveRiseRunnable(final WaveView waveView) {
		super();
		this.waveView = waveView;
	}

	public final void run() {
		while (waveView.currentStep < waveView.targetStep && waveView.rising) {
			waveView.currentStep++;
			waveView.updateStep(waveView.currentStep);
			try {
				Thread.sleep(100L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
		WaveView.setRunning(waveView, false);
		waveView.waveLayout.stopWave();
		waveView.currentStep = waveView.targetStep;
	}
}
