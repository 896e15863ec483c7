/*
 * Runs AttentionView's deferred work on the handler's thread: message 1 reloads the followed room
 * list, and message 8 marks the view so it reloads the next time it is shown.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

final class AttentionHandler extends Handler {
    final AttentionView view;

    AttentionHandler(AttentionView view) {
        this.view = view;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                DebugLog.logDebug(view.tag, "MSG_REFLASH_DATA");
                view.followedList.loadRooms();
                break;
            case 8:
                DebugLog.logDebug(view.tag, "SET_NEED_REFLASH true");
                view.needRefresh = true;
                break;
            default:
                break;
        }
    }
}
