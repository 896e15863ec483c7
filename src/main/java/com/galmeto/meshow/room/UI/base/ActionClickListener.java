/*
 * Handles a tap that opens the action panel: it records an action-open event for the room page
 * through StatisticsReporter, then shows the panel through AbstractRoomFragment.showActionPanel
 * for its host.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.StatisticsReporter;

final class ActionClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    ActionClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.getRoomActivity();
        StatisticsReporter.insertNormalPage(StatisticsReporter.ROOM_PAGE, StatisticsReporter.EVENT_ACTION_OPEN);
        AbstractRoomFragment.showActionPanel(host);
    }
}
