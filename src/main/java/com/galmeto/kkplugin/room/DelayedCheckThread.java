/*
 * Background thread that waits one second, then starts the room's background notice if the app is
 * no longer in the foreground. An interrupt during the wait skips the check.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.util.PluginUtil;

final class DelayedCheckThread extends Thread {
    final ChatRoom room;

    DelayedCheckThread(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void run() {
        try {
            sleep(1000L);
            if (!PluginUtil.isAppInForeground(room)) {
                room.startBackgroundNotice();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
