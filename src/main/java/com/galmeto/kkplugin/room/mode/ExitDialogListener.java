/*
 * Handles the exit button of the link-loss dialog. It dismisses the dialog and clears the
 * controller field that held it (type 2 clears micDialog, type 1 clears cameraDialog). It then
 * finishes the host ChatRoom activity.
 */
package com.galmeto.kkplugin.room.mode;

import android.content.DialogInterface;

import com.galmeto.kkplugin.room.ChatRoom;

final class ExitDialogListener implements DialogInterface.OnClickListener {
    final RoomVideoController owner;
    final int dialogType;

    ExitDialogListener(RoomVideoController ctrl, int dialogType) {
        owner = ctrl;
        this.dialogType = dialogType;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        if (dialogType == 2) {
            owner.micDialog = null;
        }
        if (dialogType == 1) {
            owner.cameraDialog = null;
        }
        ((ChatRoom) owner.context).finish();
    }
}
