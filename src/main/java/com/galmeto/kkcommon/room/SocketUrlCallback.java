/*
 * Handles the reply to the socket URL request queued by BaseKKRoom.requestSocket. With result code
 * 0 and a non-empty URL it connects the room's socket using the room id and source; otherwise it
 * passes the code to the room view.
 */
package com.galmeto.kkcommon.room;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.DebugLog;

final class SocketUrlCallback implements ResultCallback {
    final BaseKKRoom room;

    SocketUrlCallback(BaseKKRoom room) {
        super();
        this.room = room;
    }

    @Override
    public final void onResult(JsonParser result) {
        RoomSocketParser parser = (RoomSocketParser) result;
        DebugLog.logDebug("BaseKKRoom", "==========1202 response onSocketUrlGot ...");
        // A null result is ignored, so neither the connect nor the failure callback runs.
        if (parser != null) {
            if (parser.getResultCode() == 0 && !TextUtils.isEmpty(parser.getSocketUrl())) {
                room.socket.connect(room.roomId, room.roomSource, parser.getSocketUrl());
            } else {
                room.roomView.onSocketUrlFailed(parser.getResultCode());
            }
        }

    }
}
