/*
 * Runs delayed by ScreenManagerHandler. It restarts the room connection and resets the manager's
 * failure count when over a minute has passed since the previous reconnect. It then records the
 * current time for the next check.
 */
package com.galmeto.kkplugin.screen;

final class ReconnectTask implements Runnable {
    final ScreenManagerHandler handler;
    ReconnectTask(ScreenManagerHandler handler) { this.handler = handler; }
    @Override public final void run() {
        handler.manager.restartRoomConnection();
        if (System.currentTimeMillis() - handler.manager.timestamp > 60 * 1000) {
            handler.manager.failCount = 0;
        }
        handler.manager.timestamp = System.currentTimeMillis();
    }
}
