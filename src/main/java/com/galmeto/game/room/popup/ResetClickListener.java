package com.galmeto.game.room.popup;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final ActionPanel panel;

    ResetClickListener(ActionPanel panel) {
        this.panel = panel;
    }

    /**
     * Calls onUserAction with a null argument; ignored when the panel has no listener.
     */
    @Override
    public final void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onUserAction(null);
        }
    }
}
