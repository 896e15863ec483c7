/*
 * IQ sent from the connected user to a group's MUC address, asking for that group's join
 * information with an empty query in the muc#groupjoin namespace.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 向服务器请求申请加入的群组信息
 */
public final class GroupJoinIQ extends IQ {
	private long groupId;

	public GroupJoinIQ(long groupId,Connection conn) {
		super();
		this.groupId =groupId;
		// The sender is read from the connection once, at construction.
		this.setFrom(conn.getUser());
		this.setTo(GroupMessageParser.mucJid(this.groupId));
	}

	@Override
	public final String getChildElementXML() {
		StringBuilder output = new StringBuilder();
		output.append("<query xmlns=\"http://jabber.org/protocol/muc#groupjoin\" node=\"query\">");
		output.append("</query>");
		return output.toString();
	}

}
