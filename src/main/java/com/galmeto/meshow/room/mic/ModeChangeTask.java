/*
 * Applies a room mode change on the controller's handler: the mode and slot count go to
 * stateListener.onSlotChanged, and the panel's button state is set from the mode. MicEventListener
 * has already stored the mode in micIndex before posting.
 */
package com.galmeto.meshow.room.mic;

/**
* handle mode change
*/
final class ModeChangeTask implements Runnable{

    final MicEventListener listener;
    final int mode;
    final int count;

    ModeChangeTask(final MicEventListener listener, int mode, int count){
        this.listener = listener;
        this.mode = mode;
        this.count = count;
    }

    @Override
    public final void run() {
        if(listener.controller.micCallback != null){
            MicManager.MicEventListener micCallback = listener.controller.micCallback;
            int currentMode = this.mode;
        }
        if(listener.controller.stateListener != null){
            listener.controller.stateListener.onSlotChanged(mode, count);
        }
        listener.controller.micPanel.setButtonState(mode);
    }
}
