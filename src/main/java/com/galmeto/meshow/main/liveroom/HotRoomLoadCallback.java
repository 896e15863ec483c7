/*
 * Receives each page requested by HotRoomAdapter.loadRooms and passes a page with result code 0 to
 * appendRooms. Whatever the code, it then reports it to the adapter's handler as message 9, with
 * the code in arg1.
 */
package com.galmeto.meshow.main.liveroom;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.game.mode.GameRoomNode;
import com.galmeto.meshow.game.parser.RecommendRoomListParser;

import java.util.ArrayList;

/**
 * TaskManager callback for hot room pagination loading.
 */
final class HotRoomLoadCallback implements ResultCallback {

    private final HotRoomAdapter adapter;

    HotRoomLoadCallback(HotRoomAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onResult(JsonParser result) {
        // The cast requires the request to deliver a RecommendRoomListParser; any other parser
        // type throws ClassCastException.
        RecommendRoomListParser recommendRoomListParser = (RecommendRoomListParser) result;
        DebugLog.logDebug(adapter.roomListAdapter, "seeCrash onHttpGetHotLiveRoom " + this);
        int resultCode = recommendRoomListParser.getResultCode();
        if (resultCode == 0) {
            adapter.setTotalCount(recommendRoomListParser.getRoomTotal());
            ArrayList<GameRoomNode> newRooms = recommendRoomListParser.getRooms();
            adapter.appendRooms(newRooms);
            adapter.notifyDataSetChanged();
        }
        // On a non-zero code appendRooms is skipped, so refreshing and loadingMore keep their
        // values and only this message reports the result.
        adapter.handler.sendMessage(adapter.handler.obtainMessage(
                9, resultCode, 0));
    }
}
