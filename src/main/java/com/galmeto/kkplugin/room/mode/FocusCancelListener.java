/*
 * Handles the negative button of the dialog built by showConfirmDialog. It dismisses the dialog
 * and clears focusDialog, so the guard in showConfirmDialog lets the next call build a new one.
 */
package com.galmeto.kkplugin.room.mode;

import android.content.DialogInterface;

final class FocusCancelListener implements DialogInterface.OnClickListener {
    final RoomVideoController owner;
    final RoomVideoController.ConfirmCallback callback;

    FocusCancelListener(RoomVideoController ctrl, RoomVideoController.ConfirmCallback callback) {
        owner = ctrl;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dlg, int which) {
        dlg.dismiss();
        owner.focusDialog = null;
        if (callback != null) {
            RoomVideoController.ConfirmCallback listener = callback;
        }
    }
}
