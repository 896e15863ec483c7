/*
 * Waits two seconds on its own thread, then stops the wave layout's motion and clears the wave
 * view's running flag.
 */
package com.galmeto.meshow.room.sunshine;

final class WaveDelayRunnable implements Runnable {

	final WaveView waveView;

	WaveDelayRunnable(final WaveView waveView) {
		super();
		this.waveView = waveView;
	}

	public final void run() {
		try {
			Thread.sleep(2000L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}

		waveView.waveLayout.stopWave();
		WaveView.setRunning(waveView, false);
	}
}
