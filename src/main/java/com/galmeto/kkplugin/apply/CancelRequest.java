/*
 * Background request with fixed task id -65529 whose result is a PlaceholderParser whose code is
 * set to the room id given at construction.
 */
package com.galmeto.kkplugin.apply;

import com.galmeto.kkcommon.net.request.BaseRequest;
import com.galmeto.kkcommon.parser.PlaceholderParser;

final class CancelRequest extends BaseRequest {
    final int roomId;

    CancelRequest(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public final int getTaskId() {
        return -65529;
    }

    @Override
    public final PlaceholderParser createResult() {
        PlaceholderParser placeholderParser = new PlaceholderParser();
        // The room id travels back through the parser's code field, not through a dedicated room
        // field.
        placeholderParser.setCode(roomId);
        return placeholderParser;
    }

    @Override
    public final boolean isBackground() {
        return true;
    }
}
