/*
 * Follows the same flow as HotRoomLoadCallback, for StudioRoomAdapter. A page parsed by
 * RoomListWithExpireParser is appended when the result code is 0, the scroll helper, if present,
 * is asked to schedule its load, and message 9 with the code is always sent to the adapter's
 * handler.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.parser.RoomListWithExpireParser;

import java.util.ArrayList;

/**
 * Callback for hot room loading; appends rooms and notifies the adapter's handler.
 */
final class HotRoomResultListener implements ResultCallback {

    private final StudioRoomAdapter adapter;

    HotRoomResultListener(StudioRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResult(JsonParser result) {
        RoomListWithExpireParser hotLiveRoomParser = (RoomListWithExpireParser) result;
        DebugLog.logDebug(adapter.tag, "seeCrash onHttpGetHotLiveRoom " + this);
        int resultCode = hotLiveRoomParser.getResultCode();
        if (resultCode == 0) {
            adapter.setTotalCount(hotLiveRoomParser.getRoomTotal());
            ArrayList<GameRoomNode> newRooms = hotLiveRoomParser.getRooms();
            adapter.appendRooms(newRooms);
            adapter.notifyDataSetChanged();
            // Runs after appendRooms, so whatever the helper schedules sees the updated rooms; it
            // is skipped when no helper is set.
            if (adapter.scrollHelper != null) {
                adapter.scrollHelper.scheduleLoad();
            }
        }
        adapter.handler.sendMessage(adapter.handler.obtainMessage(
                9, resultCode, 0));
    }
}
