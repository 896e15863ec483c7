/*
 * Opens the room given by SlipView's previous or next event, using its id, source and stream type
 * with the view's context. Both directions behave the same, and a null room is ignored.
 */
package com.galmeto.game.room.widget;

import com.galmeto.kkcommon.model.RoomNode;
import com.galmeto.kkcommon.util.CommonUtil;

final class SlipRoomClickListener implements SlipView.SlipListener {
    final SlipView slipView;

    SlipRoomClickListener(SlipView slipView) {
        this.slipView = slipView;
    }

    @Override
    public final void onPrevious(RoomNode room) {
        if (room != null) {
            CommonUtil.openRoom(slipView.context, room.getRoomId(), room.getRoomSource(), room.getStreamType());
        }
    }

    @Override
    public final void onNext(RoomNode room) {
        if (room != null) {
            CommonUtil.openRoom(slipView.context, room.getRoomId(), room.getRoomSource(), room.getStreamType());
        }
    }
}
