package com.galmeto.game.room.popup;

import android.view.View;

final class ClearClickListener implements View.OnClickListener {
    final ActionPanel panel;

    ClearClickListener(ActionPanel panel) {
        this.panel = panel;
    }

    /**
     * Forwards to onClose; a null listener makes the click a no-op.
     */
    @Override
    public final void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onClose();
        }
    }
}
