/*
 * Click listener that asks the game room to retry its connection and ignores the clicked view.
 */
package com.galmeto.game.room;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    final GameRoomBase room;

    MoreClickListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        room.onRetryConnect();
    }
}
