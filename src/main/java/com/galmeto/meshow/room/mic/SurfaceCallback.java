/*
 * Starts SurfaceReadyTask on a background thread when the panel's surface reports a size, so the
 * listener learns that the preview surface can be used.
 */
package com.galmeto.meshow.room.mic;

import android.view.SurfaceHolder;

import com.galmeto.kkcommon.util.DebugLog;

final class SurfaceCallback implements SurfaceHolder.Callback {

	final MicPanel panel;

	private Thread readyThread;
	
	SurfaceCallback(MicPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
                                     int height) {
		if(holder != null){
            DebugLog.logInfo("TAG", "surfaceChanged");

            // A new task starts only while the panel has not started and no earlier task is still
            // running, which keeps repeated surfaceChanged calls from sending duplicate
            // onSurfaceReady events.
            if(!panel.started && (readyThread == null || !readyThread.isAlive())) {
                readyThread = new Thread(new SurfaceReadyTask(this));
                readyThread.start();
            }
		}	
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {

	}

}
