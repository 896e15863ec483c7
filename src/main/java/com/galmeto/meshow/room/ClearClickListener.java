/*
 * Passes a tap to the owning RoomMessageHistory's showHistoryDialog and keeps no other state.
 */
package com.galmeto.meshow.room;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final RoomMessageHistory history;

    ClearClickListener(RoomMessageHistory owner) {
        this.history = owner;
    }

    @Override
    public final void onClick(View v) {
        history.showHistoryDialog();
    }
}
