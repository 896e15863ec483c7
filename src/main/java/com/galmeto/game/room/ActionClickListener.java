package com.galmeto.game.room;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final GameRoomFragment owner;

    ActionClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        // Clears room messages first, then refreshes the gift display.
        owner.roomMessageHelper.clear();
        owner.giftShowLayout.refreshGifts();
    }
}
