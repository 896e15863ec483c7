/*
 * Applies a member-added event on the controller's handler: it adds the member to the mic list,
 * reports the list size read after the add, and refreshes the panel's mute state when the event
 * concerned the local user.
 */
package com.galmeto.meshow.room.mic;

import com.galmeto.kkcommon.model.RoomMember;

/**
 * add user
 *
 */
final class AddMicUserTask implements Runnable{

    final MicEventListener listener;
    final RoomMember member;

    AddMicUserTask(MicEventListener listener, final RoomMember member){
        this.listener = listener;
        this.member = member;
    }

    @Override
    public final void run() {
        if(listener.controller.micListCallback != null){
            listener.controller.micListCallback.onMicAdded(member);
            if(listener.controller.stateListener != null) {
                listener.controller.stateListener.onStateChanged(listener.controller.micListCallback.getMicCount());
            }
        }
        // isOnMic is the flag MicEventListener.addUserToMic set just before posting this task.
        if(listener.controller.micPanel != null && listener.isOnMic){
            listener.controller.micPanel.setMuteState(listener.controller.isMicOpen());
        }
    }
}
