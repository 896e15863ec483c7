/*
 * Shows a confirm dialog with the room's forceExitMessage; pressing confirm runs
 * CloseConfirmListener, which finishes the room.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.util.PluginUtil;

final class ShowCloseConfirmRunnable implements Runnable {
    final ChatRoom room;

    ShowCloseConfirmRunnable(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        PluginUtil.showConfirmDialog(room, room.forceExitMessage, new CloseConfirmListener(this), false);
    }
}
