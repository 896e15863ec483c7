/*
 * IQ sent to a group's MUC JID to fetch messages after a given point, capped at a maximum count.
 * It overrides toXML to build the iq wrapper itself, and always declares the jabber:client
 * namespace there.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;

public final class RefreshMessageIQ extends IQ {
	private long since;
	private int maxStanzas;

	public RefreshMessageIQ(Connection connection, long groupId, long since,int maxStanzas) {
        super();
        this.setFrom(connection.getUser());
        this.setTo(GroupMessageParser.mucJid(groupId));
        this.since = since;
        this.maxStanzas = maxStanzas;
    }

	@Override
	public final String getChildElementXML() {
	    // For example, since 1000 and maxStanzas 20 give since="1000" maxstanzas="20". Both values
	    // are numbers, so no escaping is needed.
	    String body="<query xmlns=\"http://jabber.org/protocol/muc#refreshmessage\" since=\"" + since + "\" maxstanzas=\"" + maxStanzas + "\"/>";
	    return "" +body;

	}
	
	@Override
	public final String toXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<iq ");
        if (getPacketID() != null) {
            buf.append("id=\"" + getPacketID() + "\" ");
        }
        if (getTo() != null) {
            buf.append("to=\"").append(StringUtils.escapeForXML(getTo())).append("\" ");
        }
        if (getFrom() != null) {
            buf.append("from=\"").append(StringUtils.escapeForXML(getFrom())).append("\" ");
        }
        // Add the XML namespace attribute
        buf.append("xmlns=\"").append("jabber:client").append("\" ");
        // With no type set, the stanza is sent as a get request.
        Type type = getType();
        if (type == null) {
            buf.append("type=\"get\">");
        }
        else {
            buf.append("type=\"").append(type).append("\">");
        }
        // Attributes are written in the order id, to, from, xmlns, type. The error, if any,
        // follows the query, and no packet extensions are written.
        String queryXML = getChildElementXML();
        if (queryXML != null) {
            buf.append(queryXML);
        }
        // Add the error sub-packet, if there is one.
        XMPPError error = getError();
        if (error != null) {
            buf.append(error.toXML());
        }
        buf.append("</iq>");
        return buf.toString();
    }

}
