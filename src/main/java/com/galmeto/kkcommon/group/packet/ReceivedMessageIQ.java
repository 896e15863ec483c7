/*
 * IQ from the connected user to a group's MUC JID, carrying an empty query in the
 * muc#receviedmessage namespace and no other payload.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

public final class ReceivedMessageIQ extends IQ {
	public ReceivedMessageIQ(Connection connection, long groupId) {
		super();
		this.setFrom(connection.getUser());
		this.setTo(GroupMessageParser.mucJid(groupId));
	}

	@Override
	public final String getChildElementXML() {
		return "" + "<query xmlns=\"http://jabber.org/protocol/muc#receviedmessage\"/>";
	}
}
