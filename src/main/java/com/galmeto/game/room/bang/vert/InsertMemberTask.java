/*
 * Wraps an insert of one member at a given index into the list adapter, so the insert can run
 * later as a Runnable.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.RoomMember;

final class InsertMemberTask implements Runnable {

	final RoomMemberHlist owner;
	final RoomMember member;
	final int index;

	InsertMemberTask(RoomMemberHlist owner, RoomMember member, int index) {
		this.owner = owner;
		this.member = member;
		this.index = index;
	}

	@Override
	public final void run() {
		owner.adapter.insertUser(member, index);
	}
}
