/*
 * Builds the leave dialog with confirm and cancel buttons wired to LeaveConfirmListener and
 * LeaveCancelListener. It stores the dialog in room.currentDialog so other code can find or clear
 * it.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.util.PluginUtil;

final class ShowLeaveDialogRunnable implements Runnable {
    final ChatRoom room;

    ShowLeaveDialogRunnable(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        room.currentDialog = PluginUtil.showTwoButtonDialog(room, null,
                room.getResources().getString(StringIds.leave_dialog_message),
                room.getResources().getString(StringIds.dialog_confirm),
                new LeaveConfirmListener(this),
                room.getResources().getString(StringIds.dialog_cancel),
                new LeaveCancelListener(this), false);
    }
}
