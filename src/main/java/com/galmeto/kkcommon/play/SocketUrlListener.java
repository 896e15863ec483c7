/*
 * Handles the room socket reply: a zero result code with a non-empty socket URL goes to the
 * VideoManager's listener through onUrlChanged, and any other result code goes to onStateChanged.
 */
package com.galmeto.kkcommon.play;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.DebugLog;

final class SocketUrlListener implements ResultCallback {

    final VideoManager owner;

    SocketUrlListener(final VideoManager owner) {
        super();

        this.owner = owner;
    }

    @Override
    public final void onResult(JsonParser parser) {
        final RoomSocketParser liveStreamParser = (RoomSocketParser) parser;
        DebugLog.logDebug("hsw", "==========1202  response SocketUrl");
        // A null parser is ignored with no listener call; result code 0 with an empty socket URL
        // reports 0 through onStateChanged.
        if (liveStreamParser != null) {
            if(liveStreamParser.getResultCode() == 0 && !TextUtils.isEmpty(liveStreamParser.getSocketUrl())) {
                if(owner.listener != null) {
                    owner.listener.onUrlChanged(liveStreamParser.getSocketUrl());
                }
            } else {
                if(owner.listener != null) {
                    owner.listener.onStateChanged(liveStreamParser.getResultCode());
                }
            }
        }
    }
}
