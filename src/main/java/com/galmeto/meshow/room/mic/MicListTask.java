/*
 * Delivers a full mic list to micListCallback on the controller's handler; a null list or a
 * missing callback makes the task do nothing.
 */
package com.galmeto.meshow.room.mic;

import java.util.List;

/**
 * set mic list
 */
final class MicListTask implements Runnable{

    final MicEventListener listener;
    final List members;

    MicListTask(final MicEventListener listener, List members){
        this.listener = listener;
        this.members = members;
    }

    @Override
    public final void run() {
        if(listener.controller.micListCallback != null && members != null){
            listener.controller.micListCallback.onMicListLoaded(members);
        }
    }
}
