/*
 * Confirm handler for the marquee room-switch dialog. It reports a room action stat, dismisses the
 * dialog and then enters the chosen room with the item's room source and screen type.
 */
package com.galmeto.game.room;

import android.content.DialogInterface;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.kkcommon.util.StatsReporter;

final class RunwayConfirmListener implements DialogInterface.OnClickListener {

    final RunwayClickListener parent;
    final long roomId;
    final MarqueeItem runway;

    RunwayConfirmListener(RunwayClickListener parent, long roomId, MarqueeItem runway) {
        this.parent = parent;
        this.roomId = roomId;
        this.runway = runway;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        // The stat is sent first, using the current room's activity, and carries the target room
        // id.
        StatsReporter.reportRoomAction(parent.room.getRoomActivity(), StatsEvents.eventCode8,
                StatsEvents.eventCode2207, roomId, 4);

        dialog.dismiss();
        CommonUtil.enterRoomChecked(parent.room.getRoomActivity(), roomId,
                runway.getRoomSource(), runway.getScreenType(), "kktv.Runway");
    }
}
