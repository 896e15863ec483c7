/*
 * Uninitializes the renderer of the owner's surface view on the GL thread if a view exists when it
 * runs; it is the same as LoggedRenderUninitTask without the log.
 */
package com.galmeto.kkcommon.room.gift;

final class PlayEndedRenderUninitTask implements Runnable {

	final Cocos2dxGiftPlayer owner;

	PlayEndedRenderUninitTask(Cocos2dxGiftPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.glSurfaceView != null) {
			owner.glSurfaceView.uninitRender();
		}
	}

}
