/*
 * Confirm handler for the leave dialog. It posts message 5 to the room handler with arg2 set to 1
 * and leaves the actual work to that handler.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;
import android.os.Message;

final class LeaveConfirmListener implements DialogInterface.OnClickListener {
    final ShowLeaveDialogRunnable owner;

    LeaveConfirmListener(ShowLeaveDialogRunnable runnable) {
        owner = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Message msg = owner.room.handler.obtainMessage(5);
        msg.arg2 = 1;
        owner.room.handler.sendMessage(msg);
    }
}
