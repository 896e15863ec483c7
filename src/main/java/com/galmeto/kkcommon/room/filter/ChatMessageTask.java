/*
 * Request object carrying a parsed live address and its message type. Its result is a
 * PlaceholderParser with the parser as payload and a flag that is true only for message type
 * 10010326.
 */
package com.galmeto.kkcommon.room.filter;

import com.galmeto.kkcommon.parser.PlaceholderParser;
import com.galmeto.kkcommon.net.request.BaseRequest;
import com.galmeto.kkcommon.parser2.LiveAddressParser;

final class ChatMessageTask extends BaseRequest {
    final int messageType;
    final LiveAddressParser message;
    final ChatMessageFilter filter;

    ChatMessageTask(ChatMessageFilter filter, LiveAddressParser message, int messageType) {
        super();
        this.filter = filter;
        this.message = message;
        this.messageType = messageType;
    }

    @Override
    public final int getTaskId() {
        // Task id -65535 sets it apart from the mode tasks (-65534) and the room info task
        // (-65533).
        return -65535;
    }

    @Override
    public final PlaceholderParser createResult() {
        PlaceholderParser placeholderParser = new PlaceholderParser();
        placeholderParser.setPayload(this.message);
        placeholderParser.setFlag(this.messageType == 10010326);
        return placeholderParser;
    }
}
