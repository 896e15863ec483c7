/*
 * IQ carrying join applications: each added GroupJoinInfoExtension becomes one item element inside
 * a muc#groupjoin query when the packet is serialized.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.im.group.GroupMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class GroupJoinRequestIQ extends IQ {
	private List<GroupJoinInfoExtension> items;

	public GroupJoinRequestIQ() {
		super();
		items = new ArrayList<GroupJoinInfoExtension>();
	}

	/**
	 * Returns the internal list itself, so items added through it are serialized too.
	 */
	public final List<GroupJoinInfoExtension> getItems() {
		return items;
	}

	public final void addItem(GroupJoinInfoExtension item) {
		items.add(item);
	}

	@Override
	public final String getChildElementXML() {
		StringBuilder output = new StringBuilder();
		output.append("<query xmlns=\"http://jabber.org/protocol/muc#groupjoin\" node=\"query\">");
		for (GroupJoinInfoExtension item : items) {
			output.append("<item")
					.append(" application=\"")
					.append(GroupMessageParser.userJid(item.getApplication())).append("\"");
			output.append(" desc=\"").append(StringUtils.escapeForXML(item.getDesc())).append("\"");
			output.append(" nick=\"").append(StringUtils.escapeForXML(item.getNick())).append("\"");
			output.append(" date=\"").append(item.getDate()).append("\"");
			output.append("/>");
		}
		output.append("</query>");
		return output.toString();
	}
}
