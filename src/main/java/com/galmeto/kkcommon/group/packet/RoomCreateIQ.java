/*
 * IQ holding a created room's id and owner id. The child text is "RoomCreateMessage:" plus the
 * room id, so 7 gives "RoomCreateMessage:7"; the owner is left out.
 */
package com.galmeto.kkcommon.group.packet;

import org.jivesoftware.smack.packet.IQ;

/**
 * 群组创建的消息
 */
public final class RoomCreateIQ extends IQ {
	private long roomId;
	private long ownerId;

	public RoomCreateIQ() {
		super();
	}

	public final long getRoomId() {
		return roomId;
	}

	public final void setRoomId(long roomId) {
		this.roomId = roomId;
	}

	public final long getOwnerId() {
		return ownerId;
	}

	public final void setOwnerId(long ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public final String getChildElementXML() {
		return "RoomCreateMessage:" + roomId;
	}

}
