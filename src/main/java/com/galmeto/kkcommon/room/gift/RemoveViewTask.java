/*
 * Posted by renderEnded: it detaches the overlay layout from the parent and sets glView to null.
 * From then on the next finished download plays at once instead of queueing.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * 清除 glViewView 的 Runnable
 */
final class RemoveViewTask implements Runnable {

    final CocosGiftPlayer owner;

    RemoveViewTask(CocosGiftPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.parentView != null && owner.surfaceLayout != null) {
            owner.parentView.removeView(owner.surfaceLayout);
        }
        owner.glView = null;
    }
}
