/*
 * IQ describing a room in the disco#roominfo namespace. Inside the query it writes an identity
 * element built from the GroupInfo's toString, then one member element per profile carrying its
 * user id, then the packet's extensions.
 */
package com.galmeto.kkcommon.group.packet;

import com.galmeto.kkcommon.group.message.GroupInfo;
import com.galmeto.kkcommon.group.message.UserProfile;

import org.jivesoftware.smack.packet.IQ;

public final class RoomInfoIQ extends IQ {

	private GroupInfo room = new GroupInfo();

	public final GroupInfo getRoom() {
		return room;
	}

	/**
	 * Setting null makes getChildElementXML throw NullPointerException at room.toString().
	 */
	public final void setRoom(GroupInfo room) {
		this.room = room;
	}

	@Override
	public final String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"").append("http://jabber.org/protocol/disco#roominfo").append("\"");
		buf.append(">");
		buf.append("<identity " + room.toString() + "/>");
		for (UserProfile profile : room.getMembers()) {
			buf.append("<member var=\"" + profile.getUserId() + "\"/>");
		}
		buf.append(getExtensionsXML());
		buf.append("</query>");
		return buf.toString();
	}
}
