/*
 * Reports a page event, shows the side panel, and, when a menu panel exists, triggers its share
 * action.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.popup.PopupController;
import com.galmeto.kkcommon.util.StatsEvents;

final class OptionClickListener implements View.OnClickListener {
    final GameRoomFragment owner;
    OptionClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        // The returned activity is not used; the report call below takes no context.
        owner.getRoomActivity();
        StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2229);

        owner.sidePanel.show();
        // The menu panel can be null here, so the share step is skipped without it.
        if (owner.menuPanel != null) {
            owner.getRoomActivity();
            PopupController popupController = owner.panel;
            owner.menuPanel.onShareClick();
        }
    }
}
