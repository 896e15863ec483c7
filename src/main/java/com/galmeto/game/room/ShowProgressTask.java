/*
 * Runnable that makes the room's watermark view visible and starts its logo animation. It does
 * nothing while that view is null.
 */
package com.galmeto.game.room;

import android.view.View;

final class ShowProgressTask implements Runnable {

    final GameRoomBase room;

    ShowProgressTask(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void run() {
        if (room.watermarkView != null) {
            room.watermarkView.setVisibility(View.VISIBLE);
            room.watermarkView.startLogoAnimation();
        }
    }
}
