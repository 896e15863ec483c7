package com.galmeto.game.room.bang.vert;

import android.view.View;

final class RefreshClickListener implements android.view.View.OnClickListener {
    final VertRoomFragment owner;

    RefreshClickListener(VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Every click reconnects the room, and clicks are not debounced.
        this.owner.getPresenter().pausePlayback();
    }
}
