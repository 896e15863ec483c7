/*
 * Runnable that forwards a timestamp captured at construction to the room panel's updateProgress
 * when it runs.
 */
package com.galmeto.kkplugin.room;

final class ProgressUpdateRunnable implements Runnable {
    final ChatRoom room;
    final long timestamp;

    ProgressUpdateRunnable(ChatRoom room, long timestamp) {
        this.room = room;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        room.roomPanel.updateProgress(timestamp);
    }
}
