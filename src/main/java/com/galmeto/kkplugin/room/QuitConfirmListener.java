/*
 * Confirm handler for the quit dialog that starts a RoomInfoFetchThread for the room's id, passing
 * the room itself as the second argument.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class QuitConfirmListener implements DialogInterface.OnClickListener {
    final ShowQuitDialogRunnable owner;

    QuitConfirmListener(ShowQuitDialogRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new RoomInfoFetchThread(owner.room.roomId, owner.room).startFetch();
    }
}
