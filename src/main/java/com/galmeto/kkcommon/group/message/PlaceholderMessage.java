/*
 * Bodyless message of type 13: parseBody reads nothing, and toXml emits only the msgtype and msgid
 * elements.
 */
package com.galmeto.kkcommon.group.message;

import java.util.Map;

public final class PlaceholderMessage extends ChatMessage {

    @Override
    public final int getMsgType() {
        return 13;
    }
    
    @Override
    public final void parseBody(final Map<String, String> map) {
        //nothing here
    }

    @Override
    public final String getBodyXml() {
        return null;
    }
}
