/*
 * IQ to the room agent carrying an optional name, desc and portrait for a muc#unique request; each
 * field becomes a child element only when it is set.
 */
package com.galmeto.kkcommon.group.packet;

import android.text.TextUtils;

import com.galmeto.kkcommon.im.group.ImConfig;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public final class UniqueRoomIQ extends IQ {

	private String name;
	private String desc;
	private String portrait;
	/**
	 * Computed once when the class is initialized, so a host value that changes later is not seen
	 * by new instances.
	 */
	private static String roomAgentAddress = "roomagent" + "@muc."
			+ ImConfig.getHost();

	/**
	 * 构造函数
	 */
	public UniqueRoomIQ() {
		super();
		this.setTo(roomAgentAddress);
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final void setDesc(String desc) {
		this.desc = desc;
	}

	public final void setPortrait(String portrait) {
		this.portrait = portrait;
		// Null or empty becomes "", so once setPortrait has been called an empty portrait element
		// is still written.
		if (TextUtils.isEmpty(portrait))
			this.portrait = "";
	}

	@Override
	public final String getChildElementXML() {
		StringBuilder retIQ = new StringBuilder();
		retIQ.append("<unique").append(" xmlns=\"")
				.append("http://jabber.org/protocol/muc#unique")
				.append("\">");
		// For example, with only name "a" set the result is <unique
		// xmlns=...><name>a</name></unique>.
		if (null != name) {
			retIQ.append("<name>").append(
					StringUtils.escapeForXML(name)).append("</name>");
		}
		if (null != desc) {
			retIQ.append("<desc>").append(
					StringUtils.escapeForXML(desc)).append("</desc>");
		}
		if (null != portrait) {
			retIQ.append("<portrait>")
					.append(StringUtils.escapeForXML(portrait)).append("</portrait>");
		}
		retIQ.append("</unique>");
		return retIQ.toString();
	}

}
