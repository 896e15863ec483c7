/*
 * IQ from the connected user to a group's MUC JID that sets the user's nickname in that group,
 * sent as an item in a muc#alternickname query.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class SetNickIQ extends IQ {

	private String nick;

	/**
	 * 构造函数
	 * 
	 * @param connection
	 * @param groupId
	 * @param nick
	 */
	public SetNickIQ(Connection connection, long groupId, String nick) {
		super();
		this.setFrom(connection.getUser());
		this.setTo(GroupMessageParser.mucJid(groupId));
		this.nick = nick;
	}

	@Override
	public final String getChildElementXML() {
		// The nick is XML-escaped, so quotes or angle brackets in it keep the attribute well
		// formed.
		String body = "<item nick=\""
				+ StringUtils.escapeForXML(nick) + "\"/>";
		return "<query " + "xmlns=\""
				+ "http://jabber.org/protocol/muc#alternickname\">" + body
				+ "</query>";
	}

}
