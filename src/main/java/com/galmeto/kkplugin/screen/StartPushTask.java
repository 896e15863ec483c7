/*
 * Queued by startPush. It starts recording to streamUrl, reattaches the audio capture and
 * schedules fresh bitrate sampling.
 */
package com.galmeto.kkplugin.screen;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkplugin.util.TaskQueueThread;

final class StartPushTask extends TaskQueueThread.Task {
    final ScreenPusher owner;
    StartPushTask(ScreenPusher owner) { this.owner = owner; }
    @Override public final void execute() {
        DebugLog.logDebug("ScreenCaptureLive", "=====onStartPush = " + owner.streamUrl);
        owner.screenRecord.startRecord(owner.streamUrl);
        // StopPushTask nulls the audio reference, so a restart after a pause fetches the singleton
        // again.
        if (owner.audioSource == null) {
            owner.audioSource = com.galmeto.kkplugin.room.live.AudioCapture.getInstance();
        }
        owner.audioSource.setEngine(owner.screenRecord);
        // A Thread can be started only once, so start is called only while its state is NEW.
        if (owner.audioSource.getState() == Thread.State.NEW) owner.audioSource.start();
        owner.resetStatsTask();
        // The first sample comes after 500 ms, then one every second.
        owner.timer.schedule(owner.statsTask, 500, 1000);
    }
}
