/*
 * Packet extension identified by element name x in the jabber:x:muc#admin namespace, holding a
 * content string that callers can set.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.PacketExtension;

public final class MucAdminExtension implements PacketExtension {
	private String content;

	public MucAdminExtension() {
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public final String getElementName() {
		return "x";
	}

	@Override
	public final String getNamespace() {
		return "jabber:x:muc#admin";
	}

	@Override
	public final String toXML() {
		return null;
	}

}
