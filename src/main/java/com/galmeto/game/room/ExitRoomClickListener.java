/*
 * Handles a click in the room by reporting a page stats event, dismissing the room's panel, and
 * then opening registration for the room's id.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class ExitRoomClickListener implements View.OnClickListener {
    final GameRoomBase room;

    ExitRoomClickListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        room.getRoomActivity();
        StatsEvents.reportPage(StatsEvents.roomPage, StatsEvents.registerEvent);
        room.panel.dismiss();
        CommonUtil.openRegister(room.getRoomActivity(), room.roomId);
    }
}
