/*
 * Selects room destroy notices by inspecting the parsed muc#user extension of a packet.
 */
package com.galmeto.kkcommon.group.filter;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.packet.MUCUser;

/**
 * Accepts MUC user packets that carry a room destroy element.
 */
public final class DestroyRoomFilter implements PacketFilter {

	@Override
	public final boolean accept(Packet packet) {
		PacketExtension ext = packet.getExtension("x",
				"http://jabber.org/protocol/muc#user");
		// Packets with no such x element, or with one parsed into another type, are rejected.
		if (ext != null && ext instanceof MUCUser) {
			MUCUser mu = (MUCUser) ext;
			return mu.getDestroy() != null;
		}else{
			return false;
		}
	}
}
