/*
 * Timer task that redraws the shot view when it exists. It uses postInvalidate because the Timer
 * runs it off the UI thread.
 */
package com.galmeto.kkplugin.screen;

import java.util.TimerTask;

final class InvalidateTask extends TimerTask {
    final ScreenCaptureManager manager;
    InvalidateTask(ScreenCaptureManager mgr) { manager = mgr; }
    @Override public final void run() { if (manager.shotView != null) manager.shotView.postInvalidate(); }
}
