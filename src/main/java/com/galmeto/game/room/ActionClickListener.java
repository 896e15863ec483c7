package com.galmeto.game.room;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
    final GameRoomFragment owner;

    ActionClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        // Stops the gift animation first, then clears the gift display.
        owner.roomMessageHelper.release();
        owner.giftShowLayout.release();
    }
}
