/*
 * Defers manager.showMessage(message) to whichever thread runs this task.
 */
package com.galmeto.kkplugin.screen;

final class ShowMessageTask implements Runnable {
    final ScreenCaptureManager manager;
    final String message;

    ShowMessageTask(ScreenCaptureManager manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public final void run() {
        manager.showMessage(message);
    }
}
