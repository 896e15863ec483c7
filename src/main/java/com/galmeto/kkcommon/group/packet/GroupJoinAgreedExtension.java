package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.PacketExtension;

/**
 * 申请结果: &lt;x xmlns="jabber:x:muc#groupjoin" result="ok"/&gt;, read by GroupJoinExtensionProvider.
 */
public final class GroupJoinAgreedExtension implements PacketExtension {

	@Override
	public final String getElementName() {
		return "x";
	}

	@Override
	public final String getNamespace() {
		return "jabber:x:muc#groupjoin";
	}

	@Override
	public final String toXML() {
		return "<x xmlns=\"jabber:x:muc#groupjoin\" result=\"ok\"/>";
	}
}
