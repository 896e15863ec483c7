/*
 * Handles the VIP-required reply on the controller's handler by calling micCallback.onMicReleased,
 * and is skipped when no callback is set.
 */
package com.galmeto.meshow.room.mic;

/**
* show vip tip
*
*/
final class ShowVipDialogTask implements Runnable{

    final MicEventListener listener;

    ShowVipDialogTask(MicEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(listener.controller.micCallback != null) {
             listener.controller.micCallback.onMicReleased();
        }
    }
}
