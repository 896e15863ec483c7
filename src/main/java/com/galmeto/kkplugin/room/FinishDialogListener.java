package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class FinishDialogListener implements DialogInterface.OnClickListener {
    final ChatRoom room;

    FinishDialogListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clears the room's dialog like the clear-message dialog, but the room finishes instead.
        room.currentDialog = null;
        room.finish();
    }
}
