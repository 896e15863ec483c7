package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class ClearMessageDialogListener implements DialogInterface.OnClickListener {
    final ChatRoom room;

    ClearMessageDialogListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Clears the room's dialog first, then queues message 258 on the room handler.
        room.currentDialog = null;
        room.handler.sendEmptyMessage(258);
    }
}
