/*
 * Handles a live-to-mic state change on the controller's handler. When the member at sortIndex is
 * the local user, it tells micCallback, switches the panel to portrait and refreshes the camera
 * state shown in it. Whenever both callbacks exist it then marks that slot with onMicClosed, and
 * MicToLiveTask is the mirror step.
 */
package com.galmeto.meshow.room.mic;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.AppState;

/**
 * user live to mic
 */
final class LiveToMicTask implements Runnable{

    final MicEventListener listener;
    final int sortIndex;

    LiveToMicTask(MicEventListener listener, int sortIndex){
        this.listener = listener;
        this.sortIndex = sortIndex;
    }

    @Override
    public final void run() {
        if(listener.controller.micCallback != null && listener.controller.micListCallback != null){
            RoomMember member = listener.controller.micListCallback.getMic(sortIndex);
            if(member != null && member.getUserId() == AppState.getInstance().getUserId()) {
                listener.controller.micCallback.onMicRequested();
                if(listener.controller.micPanel != null) {
                    listener.controller.micPanel.setLandscape(false);
                    if(listener.controller.camera != null) {
                        listener.controller.micPanel.updateMicStatus(listener.controller.camera.isPreviewing(),
                                listener.controller.camera.isFrontCamera(), listener.controller.camera.isTorchSupported());
                    }
                }
            }
            // This runs for any member, not only the local user.
            listener.controller.micListCallback.onMicClosed(sortIndex);
        }
    }
}
