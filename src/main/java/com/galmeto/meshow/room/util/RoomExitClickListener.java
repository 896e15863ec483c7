/*
 * Positive-button listener of showSimpleDialog: a press makes the room fragment exit the room,
 * whatever button index arrives.
 */
package com.galmeto.meshow.room.util;

import android.content.DialogInterface;

import com.galmeto.meshow.room.UI.base.AbstractRoomFragment;

final class RoomExitClickListener implements DialogInterface.OnClickListener {
    final AbstractRoomFragment room;

    RoomExitClickListener(AbstractRoomFragment room) {
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        room.exitRoom();
    }
}
