/*
 * IQ from the connected user to a group's MUC JID, asking for its members with an empty query in
 * the muc#roommembers namespace.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 查询MUC群组的成员信息
 * 
 */
public final class RoomMembersIQ extends IQ {
	/**
	 * 构造函数
	 * 
	 * @param conn
	 * @param groupId
	 */
	public RoomMembersIQ(Connection conn, long groupId) {
		super();
		// Sender and recipient are fixed at construction, and the group id is not kept.
		this.setFrom(conn.getUser());
		this.setTo(GroupMessageParser.mucJid(groupId));
	}

	@Override
	public final String getChildElementXML() {
		StringBuilder output = new StringBuilder();
		output.append("<query xmlns=\"http://jabber.org/protocol/muc#roommembers\">");
		output.append("</query>");
		return output.toString();
	}
}
