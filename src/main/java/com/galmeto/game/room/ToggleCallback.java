/*
 * Turns chat input on or off to match the toggle state reported by the follow card.
 */
package com.galmeto.game.room;

final class ToggleCallback  implements  FollowCardView.OnToggleListener {
    final GameRoomFragment owner;
    ToggleCallback(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onToggle(boolean flag) {
        if (flag)
            owner.chatView.enable();
        else
            owner.chatView.disable();
    }
}
