/*
 * Timer task that requests the live stream status whenever the room has a non-empty recordId. It
 * hands the resulting task to the room's gift manager if one exists.
 */
package com.galmeto.kkplugin.room;

import android.text.TextUtils;

import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkplugin.http.HttpManager;

import java.util.TimerTask;

final class RoomInfoFetchTask extends TimerTask {
    final ChatRoom room;

    RoomInfoFetchTask(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        if (!TextUtils.isEmpty(room.recordId)) {
            ServerTask task = HttpManager.getInstance().requestLiveStreamStatus(room.recordId);
            if (room.giftManager != null) {
                room.giftManager.handleTask(task);
            }
        }
    }
}
