/*
 * Applies a member-removed event on the controller's handler: it kicks the slot from the list,
 * reports the list size read after the removal, and refreshes the mute state when MicEventListener
 * flagged the local user. That member was looked up before this task ran, while the slot was still
 * filled.
 */
package com.galmeto.meshow.room.mic;

/**
* remove user from mic
*/
final class RemoveMicUserTask implements Runnable{

    final MicEventListener listener;
    final int sortIndex;

    RemoveMicUserTask(MicEventListener listener, int sortIndex){
        this.listener = listener;
        this.sortIndex = sortIndex;
    }

    @Override
    public final void run() {
        if(listener.controller.micListCallback != null){
            listener.controller.micListCallback.onMicKicked(sortIndex);
            if(listener.controller.stateListener != null) {
                listener.controller.stateListener.onStateChanged(listener.controller.micListCallback.getMicCount());
            }
        }
        if(listener.controller.micPanel != null && listener.isOnMic){
            listener.controller.micPanel.setMuteState(listener.controller.isMicOpen());
        }
    }
}
