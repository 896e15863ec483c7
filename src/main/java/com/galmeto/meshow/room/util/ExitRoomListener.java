/*
 * Dialog button handler that leaves the room through RoomDialogUtils.leaveRoom with 0L and 0, then
 * finishes the owner's room activity.
 */
package com.galmeto.meshow.room.util;

import android.content.DialogInterface;

import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

final class ExitRoomListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment owner;

    ExitRoomListener(AbstractRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        RoomDialogUtils.leaveRoom(owner.getRoomActivity(), 0L, 0);
        // Finish runs after leaveRoom has returned.
        owner.getRoomActivity().finish();
    }
}
