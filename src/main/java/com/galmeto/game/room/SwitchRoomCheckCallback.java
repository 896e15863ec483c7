/*
 * Room-switch check that passes only when logged in, and shows the registration layout first when
 * it does not.
 */
package com.galmeto.game.room;

final class SwitchRoomCheckCallback implements GameRoomBase.RoomCheck {
    final GameRoomFragment owner;
    SwitchRoomCheckCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final boolean check() {
        if (!owner.loggedIn)
            owner.showRegLayout();
        return owner.loggedIn;
    }
}
