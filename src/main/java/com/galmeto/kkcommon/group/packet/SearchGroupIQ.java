/*
 * IQ that looks up a group by addressing the keyword itself as a MUC JID.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.ImConfig;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.IQ;

/**
 * 查询MUC群组的信息
 */
public final class SearchGroupIQ extends IQ {
	public SearchGroupIQ(String keyword, Connection conn){
		super();
		this.setFrom(conn.getUser());
		// For example, keyword abc gives abc@muc.<host>; the keyword is not escaped.
		this.setTo(keyword+ "@muc." + ImConfig.getHost());
	}

	@Override
	public final String getChildElementXML() {
		return "" +
			"<query xmlns=\"http://jabber.org/protocol/muc#searchgroup\"/>";
	}
}
