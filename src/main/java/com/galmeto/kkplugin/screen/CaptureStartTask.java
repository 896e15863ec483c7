package com.galmeto.kkplugin.screen;

/**
 * Opens the screen push: shows the shot view's live state, starts the timer task, then builds, prepares and
 * starts a ScreenPusher for the manager.
 */
final class CaptureStartTask implements Runnable {

    final ScreenCaptureManager manager;

    CaptureStartTask(ScreenCaptureManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.shotView != null) {
            manager.shotView.show();
        }
        manager.resetTimerTask();
        // Runs a freshly reset task at once and then every 30 ms.
        manager.timer.schedule(manager.timerTask, 0, 30);

        manager.player = new ScreenPusher(manager.context, ScreenCaptureService.projection);
        manager.player.prepareRecord();
        // Both listeners are set before startPush so the manager gets push state and bitrate
        // callbacks from the start.
        manager.player.setPushStateListener(manager);
        manager.player.setBitrateListener(manager);

        if (manager.player != null) {
            manager.player.startPush(manager.playUrl);
        }
    }

}
