/*
 * Fallback message that reports type 0 and has no body. Its sub type is set from outside and kept
 * only locally, so toXml yields just msgtype and msgid.
 */
package com.galmeto.kkcommon.group.message;

import java.util.Map;

public final class UnknownMessage extends ChatMessage {

    private int subType;
    
    public UnknownMessage() {
        // nothing
    }
    
    @Override
    public final void parseBody(final Map<String, String> map) {
        //nothing here;
    }

    public final void setSubType(final int pType) {
        subType = pType;
    }
    
    @Override
    public final int getMsgType() {
        return 0;
    }

    @Override
    public final String getBodyXml() {
        return null;
    }
    
    public final int getSubType() {
        return subType;
    }

}
