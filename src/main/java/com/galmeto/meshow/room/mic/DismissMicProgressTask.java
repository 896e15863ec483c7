/*
 * Hides the mic panel's progress indicator on the controller's handler, and does nothing while no
 * panel is attached.
 */
package com.galmeto.meshow.room.mic;

/**
 * dismiss progress
 */
final class DismissMicProgressTask implements Runnable{

    final MicEventListener listener;

    DismissMicProgressTask(MicEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(listener.controller.micPanel != null){
            listener.controller.micPanel.dismissProgress();
        }
    }
}
