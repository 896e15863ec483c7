/*
 * Accepts answers to group join requests: the x element in namespace jabber:x:muc#groupjoin must
 * have been parsed into a denied or an agreed extension.
 */
package com.galmeto.kkcommon.group.filter;

import com.galmeto.kkcommon.group.packet.GroupJoinAgreedExtension;
import com.galmeto.kkcommon.group.packet.GroupJoinDeniedExtension;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public final class GroupJoinReplyFilter implements PacketFilter {

	@Override
	public final boolean accept(final Packet packet) {
		PacketExtension ext = packet.getExtension(
				"x",
				"jabber:x:muc#groupjoin");
		// Join requests use the same element and namespace, so the parsed class is what separates
		// them.
		return ext != null
				&& (ext instanceof GroupJoinDeniedExtension || ext instanceof GroupJoinAgreedExtension);
	}
}
