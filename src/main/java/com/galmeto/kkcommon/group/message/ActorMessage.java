/*
 * Carries an actor's id, portrait link, nick, signature and app source as group chat message type
 * 25. It turns them into XML body fields for ChatMessage.toXml and reads them back from the parsed
 * map of element names to texts. Nick and signature go inside CDATA sections, the portrait link is
 * entity-escaped, and the two numbers are written as plain text.
 */
package com.galmeto.kkcommon.group.message;

import android.text.TextUtils;

import java.util.Map;

import org.jivesoftware.smack.util.StringUtils;

public final class ActorMessage extends ChatMessage {
    
    private long actorId;
    private String portraitUrl;
    private String nick;
    private String signature;
    private int appSource;
   
    public final void setAppSource(final int pAppSource) {
        appSource = pAppSource;
    }

    public final void setPortraitUrl(final String pportraitUrl) {
        portraitUrl = pportraitUrl;
    }

    public final void setNick(final String pNick) {
        nick = pNick;
    }

    public final void setActorId(final long pActorId) {
        actorId = pActorId;
    }

    public final void setSignature(final String pSignature) {
        signature = pSignature;
    }

    @Override
    public final int getMsgType() {
        return 25;
    }

    @Override
    public final String getBodyXml() {
        final StringBuilder builder = new StringBuilder();
        builder.append("<actorid>" + actorId + "</actorid>");
        // The portraiturl element is left out entirely when no portrait link is set, so parseBody
        // then reads it back as null.
        if (portraitUrl != null) {
            builder.append("<portraiturl>" + StringUtils.escapeForXML(portraitUrl) + "</portraiturl>");
        }
        builder.append("<nick><![CDATA[" + escapeCData(nick) + "]]></nick>");
        builder.append("<appsource>" + appSource + "</appsource>");
        builder.append("<signature><![CDATA[" + escapeCData(signature) + "]]></signature>");
        
        return builder.toString();
    }
    
    /**
     * Splits any "]]>" across two CDATA sections so the text cannot close the section early:
     * "a]]>b" becomes "a]]]]><![CDATA[>b", which reads back as "a]]>b". String.valueOf turns a
     * null value into the text "null".
     */
    private static String escapeCData(final String value) {
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }
    
    public final long getActorId() {
        return actorId;
    }

    public final String getPortraitUrl() {
        return portraitUrl;
    }

    public final String getNick() {
        return nick;
    }
    
    public final String getSignature() {
        return signature;
    }
    
    public final int getAppSource() {
        return appSource;
    }

    @Override
    public final void parseBody(final Map<String, String> map) {
        // A missing, empty or non-numeric actorid leaves the current actorId unchanged, and the
        // parse error is only printed.
        final String strActorId = map.get("actorid");
        if (!TextUtils.isEmpty(strActorId)) {
            try {
                actorId = Long.parseLong(strActorId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        portraitUrl = map.get("portraiturl");
        nick = map.get("nick");
        signature = map.get("signature");
        
        // Same rule for appsource: missing, empty or non-numeric text keeps the previous value, 0
        // for a fresh message.
        final String strAppSource = map.get("appsource");
        if (!TextUtils.isEmpty(strAppSource)) {
            try {
                appSource = Integer.valueOf(strAppSource);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
