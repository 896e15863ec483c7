/*
 * Parses room-owner info from the message, copies it, and sends the copy as a RoomInfoTask through
 * RequestManager.sendResult under the key "kkroom" instead of submit. It always reports the
 * message handled.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.request.RequestManager;
import com.galmeto.kkcommon.chat.socket.MessageFilter;
import com.galmeto.kkcommon.parser2.RoomOwnerParser;

import org.json.JSONObject;

public final class RoomInfoFilter implements MessageFilter {

    public RoomInfoFilter() {
        super();
    }

    @Override
    public final boolean filter(int message, JSONObject data) {
        RoomOwnerParser roomOwnerParser = new RoomOwnerParser(data);
        roomOwnerParser.parse();
        final RoomDetail roomDetail = roomOwnerParser.getOwnerInfo().copy();
        RequestManager.getInstance().sendResult("kkroom", new RoomInfoTask(this, roomDetail));
        return true;
    }
}
