/*
 * Plain text message of type 21 whose text travels in a CDATA txt element. The extra field can be
 * set and read locally but is never serialized or parsed.
 */
package com.galmeto.kkcommon.group.message;

import java.util.Map;

public final class TextMessage extends ChatMessage {

    private String text;
    
    private String extra;
    
    public TextMessage() {
        //nothing
    }
    
    @Override
    public final int getMsgType() {
        return 21;
    }
    
    @Override
    public final void parseBody(final Map<String, String> map) {
        text = map.get("txt");
        // A missing txt entry becomes an empty string, so getText after parsing never returns
        // null.
        if (text == null) {
            text = "";
        }  
    }

    public final void setExtra(final String pExtra) {
        extra = pExtra;
    }
    
    public final void setText(final String ptext) {
        text = ptext;
    }
    
    @Override
    public final String getBodyXml() {
        final String textXml = "<txt><![CDATA[" + escapeCData(text) + "]]></txt>";
        
        return textXml;
    }
    
    /**
     * Same CDATA splitting as in ActorMessage: "]]>" is broken across two sections, and a null
     * text is written as "null".
     */
    private static String escapeCData(final String value) {
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }
    
    public final String getExtra() {
        return extra;
    }
    
    public final String getText() {
        return text;
    }
    
    
    public final String toString() {
        return "[ChatTxtMessage:" + getSortTime() + "]";
    }
}
