/*
 * IQ whose only content is an empty disco#roominfo query; the caller sets the addresses.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 请求查找群信息
 *
 *
 */
public final class RoomInfoQueryIQ extends IQ {

	@Override
	public final String getChildElementXML() {
		return "<query xmlns=\"" + "http://jabber.org/protocol/disco#roominfo"
				+ "\"></query>";
	}
}
