/*
 * Header helper whose getBackgroundRes starts a room-thumbnail load through the owner's slip view
 * and returns 0 rather than a resource id; the loaded bitmap arrives later through
 * BitmapLoadCallback.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;
import android.view.ViewStub;

import com.galmeto.game.room.GameRoomBase;

final class BlurBackgroundLoader extends BangHeaderBase {
    final VertRoomFragment owner;

    BlurBackgroundLoader(VertRoomFragment fragment, GameRoomBase room, View view, ViewStub viewStub) {
        super(room, view, viewStub);
        owner = fragment;
    }

    @Override
    protected final int getBackgroundRes() {
        // owner is still unset while the base constructor runs start(0).
        if (owner != null)
            owner.slipView.loadRoomThumb(owner.getRoomId(), new BitmapLoadCallback(this));
        return 0;
    }
}
