/*
 * Confirm action of the four-button popup. It sends a report request naming the current user and
 * the card's user id, reached through PanelCallback and PanelOpenClickListener, then closes that
 * popup.
 */
package com.galmeto.game.room.widget;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.popup.FourButtonPanel;

final class ConfirmCallback implements FourButtonPanel.ActionListener {
    final PanelCallback parent;

    ConfirmCallback(PanelCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onAction() {
        HttpManager.getInstance().enqueueReport(GameSettings.getInstance().getUserId(), parent.outer.panel.userId);
        parent.popup.dismiss();
    }
}
