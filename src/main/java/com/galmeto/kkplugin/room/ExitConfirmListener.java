/*
 * Dialog button handler owned by a ShowDialogRunnable that dismisses the dialog and then asks the
 * room to connect its socket.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ShowDialogRunnable owner;

    ExitConfirmListener(ShowDialogRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.room.connectSocket();
    }
}
