/*
 * One-shot task that GameAppStatusBroadcastReceiver schedules after the app goes to the
 * background; when it fires, it disconnects the IM connection unless login is disabled.
 */
package com.galmeto.game.room.util;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.im.group.ImManager;

import java.util.TimerTask;

final class XmppReconnectTask extends TimerTask {
    final GameAppStatusBroadcastReceiver receiver;

    XmppReconnectTask(GameAppStatusBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        if (!GameSettings.getInstance().isLoginDisabled()){
            ImManager.getInstance().disconnect();
        }
    }
}
