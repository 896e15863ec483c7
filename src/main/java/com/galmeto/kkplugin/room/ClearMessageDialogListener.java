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
        // Passes null to the room first, then queues message 258 on the room handler.
        ChatRoom.access$4900(room, null);
        room.handler.sendEmptyMessage(258);
    }
}
