/*
 * Handles a tap in the room by sending a page stats event, dismissing the room's panel and then
 * opening the login screen with the current room id.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class ExitClickListener implements View.OnClickListener {
    final GameRoomBase room;

    ExitClickListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        room.getRoomActivity();
        StatsEvents.reportPage(StatsEvents.eventCode8, StatsEvents.eventCode2221);
        room.panel.dismiss();
        CommonUtil.openLogin(room.getRoomActivity(), room.roomId);
    }
}
