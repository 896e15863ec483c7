/*
 * Dialog button listener that opens the room's shop with the code captured at construction,
 * ignoring the dialog and which-button arguments.
 */
package com.galmeto.game.room;

import android.content.DialogInterface;

final class OpenShopClickListener implements DialogInterface.OnClickListener {
    final RoomMessageHandler handler;
    final int code;

    OpenShopClickListener(RoomMessageHandler handler, int code) {
        this.handler = handler;
        this.code = code;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        handler.room.openShop(handler.room.roomId, code);
    }
}
