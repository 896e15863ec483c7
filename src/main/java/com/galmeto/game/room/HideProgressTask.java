/*
 * Runnable that hides the room's watermark view by setting it GONE. The null check lets it run
 * before that view exists.
 */
package com.galmeto.game.room;

import android.view.View;

final class HideProgressTask implements Runnable {

    final GameRoomBase room;

    HideProgressTask(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void run() {
        if (room.watermarkView != null) {
            room.watermarkView.setVisibility(View.GONE);
        }
    }
}
