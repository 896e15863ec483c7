package com.galmeto.meshow.room;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final RoomMessageHistory history;

    CloseClickListener(RoomMessageHistory owner) {
        this.history = owner;
    }

    /**
     * Closes the history screen.
     */
    @Override
    public final void onClick(View v) {
        history.finish();
    }
}
