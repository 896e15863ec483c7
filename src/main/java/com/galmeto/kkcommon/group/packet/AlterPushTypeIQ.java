/*
 * Builds a SET IQ sent from the connection's user to a group's MUC address. It carries the new
 * push type for that group in a muc#alterpushtype query.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 群推送类型更新
 */
public final class AlterPushTypeIQ extends IQ {
    private int pushType;

    public AlterPushTypeIQ (Connection connection,long roomId , int pushType) {
        setFrom(connection.getUser());
        setTo(GroupMessageParser.mucJid(roomId));
        setType(Type.SET);
        this.pushType = pushType;
    }

    @Override
    public final String getChildElementXML() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("<query xmlns=\"http://jabber.org/protocol/muc#alterpushtype\">");
        // pushType is written as a single-quoted attribute, so pushType 2 gives pushtype = '2'.
        buffer.append("<item pushtype = '"+pushType+"'/>");
        buffer.append("</query>");
        return buffer.toString();
    }
}
