/*
 * Runs off the UI thread, calls onSurfaceReady when a listener is set, and then marks the panel
 * started.
 */
package com.galmeto.meshow.room.mic;

final class SurfaceReadyTask implements Runnable {

	final SurfaceCallback callback;
	
	SurfaceReadyTask(SurfaceCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void run() {
		if(callback.panel.listener != null)
			callback.panel.listener.onSurfaceReady();
		
		callback.panel.started = true;
	}

}
