/*
 * Detaches the mic panel from its parent view on the controller's handler, and does nothing if no
 * panel exists.
 */
package com.galmeto.meshow.room.mic;

/**
* reset mic
*/
final class ResetMicTask implements Runnable{

    final MicManager controller;

    ResetMicTask(MicManager controller){
        this.controller = controller;
    }

    @Override
    public final void run() {
        if(controller.micPanel != null){
            controller.micPanel.removeFromParent();
        }
    }
}
