/*
 * Builds the quit dialog with confirm and cancel buttons wired to QuitConfirmListener and
 * QuitCancelListener. It stores the dialog in room.currentDialog so other code can find or clear
 * it.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.AppResources.StringIds;
import com.galmeto.kkplugin.util.PluginUtil;

final class ShowQuitDialogRunnable implements Runnable {
    final ChatRoom room;

    ShowQuitDialogRunnable(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        room.currentDialog = PluginUtil.showTwoButtonDialog(room, null,
                room.getResources().getString(StringIds.quit_dialog_message),
                room.getResources().getString(StringIds.dialog_confirm),
                new QuitConfirmListener(this),
                room.getResources().getString(StringIds.dialog_cancel),
                new QuitCancelListener(this), false);
    }
}
