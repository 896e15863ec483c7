/*
 * Builds a heartbeat JSON message on every timer tick, logs it, and passes it to the messenger's
 * worker for sending. A tick that runs while the worker is null sends nothing.
 */
package com.galmeto.kkplugin.message;

import com.galmeto.kkcommon.util.DebugLog;

import java.util.TimerTask;

/**
 * 定时发送心跳包
 */
final class HeartbeatTask extends TimerTask {

    final ChatMessenger socket;

    HeartbeatTask(final ChatMessenger socket) {
        this.socket = socket;
    }

    @Override
    public final void run() {
        String heartbeatMsg = MessageBuilder.heartbeatMsg();
        DebugLog.logError("SocketMessageManager", "==918918 HeartbeatMsg  msg = " + heartbeatMsg);
        if(socket.worker != null) {
            socket.worker.dispatch(heartbeatMsg);
        }
    }
}
