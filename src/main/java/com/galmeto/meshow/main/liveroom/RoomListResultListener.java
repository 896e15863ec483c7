/*
 * Hands a parsed activity list to StudioRoomAdapter.appendAds and redraws when the result code is
 * 0; any other code changes nothing, and unlike the room callbacks no handler message is sent.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.parser.ActivityListParser;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;

import java.util.ArrayList;

/**
 * Callback that appends a parsed activity list to the adapter.
 */
final class RoomListResultListener implements ResultCallback {

    private final StudioRoomAdapter adapter;

    RoomListResultListener(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResult(JsonParser result) {
        ActivityListParser parser = (ActivityListParser) result;
        if (parser.getResultCode() == 0) {
            adapter.appendAds((ArrayList) parser.getActivities());
            adapter.notifyDataSetChanged();
        }
    }
}
