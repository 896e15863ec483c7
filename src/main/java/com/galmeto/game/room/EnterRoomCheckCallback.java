package com.galmeto.game.room;

/**
 * Room-entry check that passes only when logged in, and shows the registration layout first when
 * it does not.
 */
final class EnterRoomCheckCallback implements GameRoomBase.RoomCheck {
    final GameRoomFragment owner;
    EnterRoomCheckCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final boolean check() {
        if (!owner.loggedIn)
            owner.showRegLayout();
        return owner.loggedIn;
    }
}
