/*
 * Builds an IQ that leaves the group, sent from the connection's user to the group's MUC address.
 * It uses a muc#groupjoin query with node quit and no items.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 *
 *	用户退出群
 *
 */
public final class GroupQuitIQ extends IQ {


	/**
	 * Only the addresses are set; the query carries no member data.
	 */
	public GroupQuitIQ (Connection connection,long roomId) {
		setFrom(connection.getUser());
		setTo(GroupMessageParser.mucJid(roomId));
	}

	/**
	 *<query xmlns="http://jabber.org/protocol/muc#groupjoin" node="quit"></query>
	 *
	 */
	@Override
	public final String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"http://jabber.org/protocol/muc#groupjoin\" node=\"quit\">");
		buf.append("</query>");
		return buf.toString();
	}

}
