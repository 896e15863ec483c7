package com.galmeto.game.room.popup;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final ActionPanel panel;

    ConfirmClickListener(ActionPanel panel) {
        this.panel = panel;
    }

    /**
     * Forwards to onAction; ignored when the panel has no listener set.
     */
    @Override
    public final void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onAction();
        }
    }
}
