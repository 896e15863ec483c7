/*
 * Final teardown of the pusher, run on its task thread.
 */
package com.galmeto.kkplugin.screen;

import com.galmeto.kkplugin.util.TaskQueueThread;

final class ReleaseRecordTask extends TaskQueueThread.Task {
    final ScreenPusher owner;
    ReleaseRecordTask(ScreenPusher owner) { this.owner = owner;}
    @Override public final void execute() {
        // The engine is detached from the audio capture before capture stops. Both references are
        // then nulled so later code sees them as released.
        if (owner.audioSource != null) {
            owner.audioSource.setEngine(null);
            owner.audioSource.stopRecording();
            owner.audioSource = null;
        }

        if (owner.screenRecord != null) {
            owner.screenRecord.stopRecord();
            owner.screenRecord.destory();
            owner.screenRecord = null;
        }
        // Drops any tasks still queued behind this one.
        owner.executor.clearTasks();
    }
}
