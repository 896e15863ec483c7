/*
 * Queued by stopPush. It stops recording but keeps the ScreenRecord for a later start, and drops
 * the audio capture. It also cancels stats sampling and resets its counters, so the next start
 * takes a new baseline.
 */
package com.galmeto.kkplugin.screen;

import com.galmeto.kkplugin.util.TaskQueueThread;

final class StopPushTask extends TaskQueueThread.Task {
    final ScreenPusher owner;
    StopPushTask(ScreenPusher owner) { this.owner = owner; }
    @Override public final void execute() {
        if (owner.screenRecord != null) {
            owner.screenRecord.stopRecord();
        }
        if (owner.audioSource != null) {
            owner.audioSource.stopRecording();
            owner.audioSource = null;
        }

        if (owner.statsTask != null) {
            owner.statsTask.cancel();
            owner.statsTask = null;
        }
        owner.lastTransmitSize = -1L;
        owner.lastSampleTime = 0;
    }
}
