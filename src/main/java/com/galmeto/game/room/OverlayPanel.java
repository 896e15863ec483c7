/*
 * A BaseLoadingController over the given panel and stub that adds no loading-view setup and draws
 * on the dialog background. It also keeps an owner reference apart from the room passed up.
 */
package com.galmeto.game.room;

import android.view.View;
import android.view.ViewStub;

final class OverlayPanel extends BaseLoadingController {

    final GameRoomBase owner;

    OverlayPanel(GameRoomBase owner, GameRoomBase room, View panel, ViewStub stub) {
        super(room, panel, stub);
        this.owner = owner;
    }

    @Override
    protected final void setupLoadingView() {
    }

    @Override
    protected final int getBackgroundRes() {
        return R.drawable.game_kk_dialog_bg;
    }
}
