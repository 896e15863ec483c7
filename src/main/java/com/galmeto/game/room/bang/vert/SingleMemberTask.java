/*
 * Wraps adding one member at position 0 of the adapter so it can run later as a Runnable.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.RoomMember;

final class SingleMemberTask implements Runnable {

	final RoomMemberHlist owner;
	final RoomMember member;

	SingleMemberTask(RoomMemberHlist owner, RoomMember member) {
		this.owner = owner;
		this.member = member;
	}

	@Override
	public final void run() {
		owner.adapter.addUserAt(member, 0);
	}

}
