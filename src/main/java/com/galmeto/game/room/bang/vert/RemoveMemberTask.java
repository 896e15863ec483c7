/*
 * Wraps removal of one member from the list adapter so it can run later; the adapter receives the
 * member only.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.RoomMember;

final class RemoveMemberTask implements Runnable {

	final RoomMemberHlist owner;
	final RoomMember member;
	final int index;

	RemoveMemberTask(RoomMemberHlist owner, RoomMember member, int index) {
		this.owner = owner;
		this.member = member;
		this.index = index;
	}

	@Override
	public final void run() {
		owner.adapter.removeUser(member);
	}

}
