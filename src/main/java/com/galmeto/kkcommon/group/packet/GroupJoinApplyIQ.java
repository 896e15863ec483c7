/*
 * Builds an IQ that approves a pending join request, sent from the connection's user to the
 * group's MUC address. Its muc#groupjoin query with node ok names the applicant by a user JID
 * built from the id, together with the escaped nickname.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 *
 *	同意入群申请
 *
 */
public final class GroupJoinApplyIQ extends IQ {

	private long 	roomId;
	private long		application;
	private String	nickName;

	public GroupJoinApplyIQ (long roomId,long appId, String nickName,Connection connection) {
		this.roomId = roomId;
		this.nickName = nickName;
		this.application = appId;
		setFrom(connection.getUser());
		setTo(GroupMessageParser.mucJid(roomId));
	}

	/**
	 *<query xmlns="http://jabber.org/protocol/muc#groupjoin" node="ok">
			<item application="applicationJid" nickName= "nickname"/>
		</query>
	 *
	 */
	@Override
	public final String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"http://jabber.org/protocol/muc#groupjoin\" node=\"ok\">");
		// GroupMessageParser.userJid turns the applicant id into a full user JID, while roomId
		// only sets the to address.
		buf.append("<item application=\""+GroupMessageParser.userJid(application)
				+"\" nickName= \""+StringUtils.escapeForXML(nickName)+"\"/>");
		buf.append("</query>");
		return buf.toString();
	}
}
