/*
 * Request object carrying a copied RoomDetail; its result is a PlaceholderParser whose payload is
 * that detail.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.model.RoomDetail;
import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.net.request.BaseRequest;

final class RoomInfoTask extends BaseRequest {

    final RoomDetail info;
    final RoomInfoFilter filter;

    RoomInfoTask(RoomInfoFilter filter, RoomDetail info) {
        super();
        this.filter = filter;
        this.info = info;
    }

    @Override
    public final int getTaskId() {
       // -65533 sets it apart from the chat task (-65535) and the mode tasks (-65534).
       return -65533;
    }

    @Override
    public final PlaceholderParser createResult() {
        PlaceholderParser placeholderParser = new PlaceholderParser();
        placeholderParser.setPayload(info);
        return placeholderParser;
    }
}
