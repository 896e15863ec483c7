/*
 * Holds a reference to its AbstractRoomFragment and has no behaviour.
 */
package com.galmeto.meshow.room.UI.base;

final class RoomActivityHolder {
	final AbstractRoomFragment owner;

	RoomActivityHolder(AbstractRoomFragment fragment) {
		owner = fragment;
	}
}
