/*
 * When the room's marquee is tapped, reads its current item and offers to switch to that item's
 * room. Nothing happens if there is no item or its id is non-positive. The current room shows a
 * toast, and any other room opens a confirm dialog whose OK goes to RunwayConfirmListener.
 */
package com.galmeto.game.room;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.ResourceHelper;
import com.galmeto.kkcommon.widget.KkDialog;

final class RunwayClickListener implements View.OnClickListener {
    final GameRoomBase room;

    RunwayClickListener(GameRoomBase room) {
        this.room = room;
    }

    @Override
    public final void onClick(View v) {
        final MarqueeItem item = room.marqueeView.getCurrentItem();
        if (item == null) {
            return;
        }
        final long roomId = item.getItemId();
        if (roomId <= 0) {
            return;
        }
        if (room.roomId != roomId) {
            KkDialog.KkDialogBuilder builder = new KkDialog.KkDialogBuilder(room.getRoomActivity());
            builder.setTitle(ResourceHelper.getAppName());
            // The message names a room only when liveInfo is set; otherwise a generic text without
            // a name is used.
            if (room.liveInfo != null) {
                builder.setMessage(room.getRoomString(R.string.game_kk_enter_other_room, room.liveInfo.getRoomName()));
            } else {
                builder.setMessage(room.getRoomString(R.string.game_kk_enter_other_room_without_name));
            }
            builder.setPositiveButton(R.string.game_kk_ok, new RunwayConfirmListener(this, roomId, item));
            // No listener is attached to the cancel button.
            builder.setNegativeButton(room.getRoomString(R.string.game_kk_cancel), null);
            KkDialog dialog = builder.create();
            dialog.show();
        } else {
            CommonUtil.showToastResId(room.getRoomActivity(), R.string.game_kk_flayway_current_live_room);
        }
    }
}
