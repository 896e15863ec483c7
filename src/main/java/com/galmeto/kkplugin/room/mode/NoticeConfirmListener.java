package com.galmeto.kkplugin.room.mode;

import android.content.DialogInterface;

/**
 * The only button of the notice dialog: it closes the dialog and nothing else.
 */
final class NoticeConfirmListener implements DialogInterface.OnClickListener {
    final RoomVideoChatLayout layout;

    NoticeConfirmListener(RoomVideoChatLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
