/*
 * Gates an action on the owning room fragment's login state: check returns true when loggedIn is
 * set, otherwise it calls showRegLayout and returns false.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.game.room.GameRoomBase;

final class BackPressHandler implements GameRoomBase.RoomCheck {
    final VertRoomFragment owner;

    BackPressHandler(final VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean check() {
        
            if (!owner.loggedIn) {
                owner.showRegLayout();
                return false;
            } else return true;
    }
}
