/*
 * Builds an IQ asking to join a group, sent from the connection's user to the group's MUC address.
 * The item names the applicant by the profile user id from CommonSetting joined to the ImConfig
 * host. It also carries the escaped profile nickname and the description.
 */
package com.galmeto.kkcommon.group.packet;

import android.text.TextUtils;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.im.group.GroupMessageParser;
import com.galmeto.kkcommon.im.group.ImConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 申请加入群
 *
 *
 */
public final class ApplyGroupIQ extends IQ {

	/**
	 * Stays the empty string when the constructor gets a null or empty description, so the desc
	 * attribute always has a value.
	 */
	private String description = "";
	private long roomId;
	public ApplyGroupIQ (long roomId, String description, Connection connection) {
		this.roomId = roomId;
		if (!TextUtils.isEmpty(description)) {
			this.description = description;
		}
		setFrom(connection.getUser());
		setTo(GroupMessageParser.mucJid(roomId));
	}
	/**
	 *  <query xmlns="http://jabber.org/protocol/muc#groupjoin" node="join">
	 *  <item applicationJid="userId@host" nick= "nickname" desc="description"/></query>
	 */
	@Override
	public final String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"" + "http://jabber.org/protocol/muc#groupjoin"
				+ "\" node=\"join\">");
		// Read on each serialisation, so the nick reflects the profile as it is at send time.
		String nickName = CommonSetting.getInstance().getProfileNickName();
        buf.append("<item applicationJid=\"" + CommonSetting.getInstance().getProfileUserId() + "@"+ ImConfig.getHost() +"\" nick= \""+ StringUtils.escapeForXML(nickName)+"\""
				+ " desc=\"" +StringUtils.escapeForXML(description)+ "\"" + "/>");
		buf.append("</query>");
		return buf.toString();
	}
}
