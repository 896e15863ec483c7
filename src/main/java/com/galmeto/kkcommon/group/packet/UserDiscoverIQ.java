/*
 * Disco#items query addressed to the MUC service muc.<host>, asking for the items tied to one user
 * id.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.ImConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

public final class UserDiscoverIQ extends IQ {

	private long userId;

	public UserDiscoverIQ(Connection connection, long userid) {
		super();
		this.setFrom(connection.getUser());
		this.setTo("muc."
				+ ImConfig.getHost());
		this.userId=userid;
	}

	@Override
	public final String getChildElementXML() {
		// For example, user 5 gives <item userid = '5'/>, with single quotes around the value.
		String body="<item userid = '"+userId+"'/>";
		return "<query " + "xmlns=\""
				+ "http://jabber.org/protocol/disco#items\">" + body
				+ "</query>";
	}
}
