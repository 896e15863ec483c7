/*
 * A Runnable for a gift player's GL thread that logs, then uninitializes the renderer of the
 * player's surface view if a view exists.
 */
package com.galmeto.kkcommon.room.gift;

import com.galmeto.kkcommon.util.DebugLog;

final class LoggedRenderUninitTask implements Runnable {

	final Cocos2dxGiftPlayer owner;

	LoggedRenderUninitTask(Cocos2dxGiftPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		DebugLog.logVerbose(Cocos2dxGiftPlayer.TAG,
				" >> runOnGLThread Runnable");
		// glSurfaceView is read when the runnable runs, not when it is created.
		if (owner.glSurfaceView != null) {
			owner.glSurfaceView.uninitRender();
		}
	}

}
