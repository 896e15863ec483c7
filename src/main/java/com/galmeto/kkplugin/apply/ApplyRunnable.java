/*
 * Runs one status poll for LiveApplyManager: it records the current user id, then queues a
 * GetApplyRequest that ApplyCallback answers.
 */
package com.galmeto.kkplugin.apply;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkplugin.apply.request.GetApplyRequest;

final class ApplyRunnable implements Runnable {
    final LiveApplyManager owner;

    ApplyRunnable(LiveApplyManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The request below is queued whether or not the user id changed.
        if (owner.lastLoadedId != GameSettings.getInstance().getUserId()) {
            owner.lastLoadedId = GameSettings.getInstance().getUserId();
        }
        TaskManager.getInstance().addTask(new GetApplyRequest(new ApplyCallback(this)));
    }
}
