/*
 * Wraps a full replacement of the adapter's users with the given list, so it can run later as a
 * Runnable.
 */
package com.galmeto.game.room.bang.vert;

import java.util.ArrayList;

final class ListUpdateTask implements Runnable {
	final ArrayList list;
	final RoomMemberHlist owner;

	ListUpdateTask(RoomMemberHlist list, ArrayList array) {
		owner = list;
		this.list = array;
	}

	@Override
	public final void run() {
		owner.adapter.setUsers(list);
	}
}
