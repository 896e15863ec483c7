/*
 * Queued on the GL thread by giftPlayEnded; calls uninitRender if the view is still present.
 */
package com.galmeto.kkcommon.room.gift;

final class RenderUninitTask implements Runnable {
    final CocosGiftPlayer owner;

    RenderUninitTask(CocosGiftPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.glView != null) {
            owner.glView.uninitRender();
        }
    }
}
