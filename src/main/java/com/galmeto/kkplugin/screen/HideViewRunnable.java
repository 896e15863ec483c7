package com.galmeto.kkplugin.screen;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final ScreenCaptureManager manager;
    HideViewRunnable(ScreenCaptureManager o) { manager = o; }
    /**
     * GONE also releases the toast's layout space.
     */
    @Override public final void run() { manager.toastView.setVisibility(View.GONE); }
}
