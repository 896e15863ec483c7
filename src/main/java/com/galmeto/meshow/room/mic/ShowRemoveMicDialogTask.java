/*
 * Shows the panel's error dialog when the member being removed at sortIndex is the local user;
 * removals of other members show nothing. It is queued ahead of RemoveMicUserTask for the same
 * event, so the lookup still finds the member in its slot.
 */
package com.galmeto.meshow.room.mic;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;

/**
 * show remove tip
 *
 */
final class ShowRemoveMicDialogTask implements  Runnable{

    final  MicEventListener listener;
    final int sortIndex;

    ShowRemoveMicDialogTask(MicEventListener listener, int sortIndex){
        this.listener = listener;
        this.sortIndex = sortIndex;
    }

    @Override
    public final void run() {
        if(listener.controller.micPanel != null){
            RoomMember member = listener.controller.micListCallback.getMic(sortIndex);
            if(member != null && member.getUserId() == AppState.getInstance().getUserId()){
                listener.controller.micPanel.showErrorDialog();
                DebugLog.logInfo(MicManager.TAG, "showRemoveMicDialog");
            }
        }
    }
}
