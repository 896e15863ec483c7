/*
 * Shows the mic panel on the controller's handler after startMic has stored the push address;
 * nothing happens without a panel.
 */
package com.galmeto.meshow.room.mic;

/**
 *  show engine button
 *
 */
final class MicStartTask implements Runnable {

    final MicEventListener listener;

    MicStartTask(MicEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(listener.controller.micPanel != null){
            listener.controller.micPanel.show();
        }
    }
}
