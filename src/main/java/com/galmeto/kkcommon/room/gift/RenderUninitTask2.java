package com.galmeto.kkcommon.room.gift;

/**
 * Same work as LoggedRenderUninitTask without logging. Queued by giftPlayEnded.
 */
final class RenderUninitTask2 implements Runnable {

	final Cocos2dxGiftPlayer owner;

	RenderUninitTask2(Cocos2dxGiftPlayer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (owner.glSurfaceView != null) {
			owner.glSurfaceView.uninitRender();
		}
	}

}
