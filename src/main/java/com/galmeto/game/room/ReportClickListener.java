/*
 * Reports a page event when clicked, then opens the danmaku chat.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class ReportClickListener implements View.OnClickListener {
    final GameRoomFragment owner;
    ReportClickListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onClick(View view) {
        // The returned activity is not used by the report call.
        owner.getRoomActivity();
        StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2231);

        owner.showDanmakuChat();
    }
}
