/*
 * Dialog button handler that finishes the chat room directly, without dismissing the dialog or
 * clearing the room's currentDialog.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    final ChatRoom room;

    FinishOnClickListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        room.finish();
    }
}
