package com.galmeto.meshow.main.liveroom;

import android.content.DialogInterface;

import com.galmeto.kkcommon.model.RoomNode;

/**
 * The search page's "continue" answer to the mobile network tip: closes the tip and opens the
 * chosen room.
 */
final class RoomConfirmListener implements DialogInterface.OnClickListener {

    final RoomSearch search;
    final RoomNode room;

    RoomConfirmListener(RoomSearch search, RoomNode room) {
        this.search = search;
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        search.openRoom(room);
    }
}
