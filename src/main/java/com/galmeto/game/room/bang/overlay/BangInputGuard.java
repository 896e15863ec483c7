/*
 * Keyboard gate for the chat panel. It lets a logged-in user type, and otherwise shows the
 * registration layout and returns false.
 */
package com.galmeto.game.room.bang.overlay;

import com.galmeto.game.room.GameRoomBase;

final class BangInputGuard implements GameRoomBase.RoomCheck {

	final BangRoomFragment owner;

	BangInputGuard(BangRoomFragment chatPresenter) {
		owner = chatPresenter;
	}

	@Override
	public final boolean check() {
		if (!owner.loggedIn) {
			owner.showRegLayout();
		}
		return owner.loggedIn;
	}
}
