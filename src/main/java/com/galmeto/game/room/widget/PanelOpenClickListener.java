/*
 * Opens the action popup for a user card. Each click builds a new PopupController anchored to the
 * stored view, fills it with an ActionPanel for the card's user id, and shows it at the bottom.
 */
package com.galmeto.game.room.widget;

import android.view.Gravity;
import android.view.View;

import com.galmeto.game.room.popup.ActionPanel;
import com.galmeto.kkcommon.popup.PopupController;

final class PanelOpenClickListener implements View.OnClickListener {
    final UserCardDialog panel;
    final View anchorView;

    PanelOpenClickListener(UserCardDialog dialog, View view) {
        this.panel = dialog;
        this.anchorView = view;
    }

    @Override
    public final void onClick(View v) {
        PopupController pc = new PopupController(anchorView);
        // PanelCallback gets this listener and the controller so later actions can reach the
        // dialog and close this popup.
        ActionPanel ap = new ActionPanel(panel.context, panel.userId, new PanelCallback(this, pc));
        pc.showContent(ap);
        pc.showAtGravity(Gravity.BOTTOM);
    }
}
