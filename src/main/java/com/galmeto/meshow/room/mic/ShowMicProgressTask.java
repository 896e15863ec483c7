/*
 * Shows the panel's progress indicator on the controller's handler; requestMic triggers it through
 * showMicProgress only in mic mode.
 */
package com.galmeto.meshow.room.mic;

/**
* show mic progress
*/
final class ShowMicProgressTask implements Runnable{

    final MicEventListener listener;

    ShowMicProgressTask(final MicEventListener listener){
        this.listener = listener;
    }

    @Override
    public final void run() {
        if(listener.controller.micPanel != null){
            listener.controller.micPanel.showProgress();
        }
    }
}
