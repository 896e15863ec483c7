/*
 * Runs on the Timer thread and reports the transmit rate to the bitrate listener. It reports 0
 * while not pushing or when no recorder exists.
 */
package com.galmeto.kkplugin.screen;

import java.util.TimerTask;

final class StatsTimerTask extends TimerTask {
    final ScreenPusher owner;
    StatsTimerTask(ScreenPusher owner) { this.owner = owner; }
    @Override public final void run() {
        int bitrate = 0;
        if (owner.screenRecord != null && owner.pushing) {
            long size = owner.screenRecord.getTransmitSize();
            long now = System.currentTimeMillis();
            if (owner.lastTransmitSize < 0) owner.lastTransmitSize = size;
            // Computes the transmit-size growth per second. For example, 50000 more over 1000 ms
            // gives 50000, and the first tick after a start has equal sizes and gives 0.
            bitrate = (int) ((size - owner.lastTransmitSize) * 1000 / (now - owner.lastSampleTime));
            owner.lastTransmitSize = size;
            owner.lastSampleTime = now;
        }
        if (owner.bitrateListener != null) owner.bitrateListener.onBitrate(bitrate);
    }
}
