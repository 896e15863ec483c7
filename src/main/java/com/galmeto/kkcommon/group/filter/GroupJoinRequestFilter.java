/*
 * Accepts packets whose jabber:x:muc#groupjoin x element was parsed into a GroupJoinInfoExtension,
 * which separates join requests from the agreed and denied replies that share that element.
 */
package com.galmeto.kkcommon.group.filter;

import com.galmeto.kkcommon.group.packet.GroupJoinInfoExtension;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;

public final class GroupJoinRequestFilter implements PacketFilter {

	@Override
	public final boolean accept(final Packet packet) {
		PacketExtension ext = packet.getExtension(
				"x",
				"jabber:x:muc#groupjoin");
		return ext != null && ext instanceof GroupJoinInfoExtension;
	}
}
