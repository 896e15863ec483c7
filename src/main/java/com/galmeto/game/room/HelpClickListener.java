package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.StatsReporter;

final class HelpClickListener implements View.OnClickListener {
    final GameRoomFragment owner;

    HelpClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        // Reports the stats action with the room activity as context, then opens the gift panel.
        StatsReporter.reportAction(owner.getRoomActivity(), StatsEvents.eventCode8, StatsEvents.eventCode2227);

        owner.showGiftLayout();
    }
}
