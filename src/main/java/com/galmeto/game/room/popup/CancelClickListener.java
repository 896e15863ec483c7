/*
 * Forwards a click to the panel's ActionListener.onAction, the same call the other FourButtonPanel
 * buttons make; with no listener it does nothing.
 */
package com.galmeto.game.room.popup;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FourButtonPanel panel;

    CancelClickListener(FourButtonPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        if (panel.listener != null) {
            panel.listener.onAction();
        }
    }
}
