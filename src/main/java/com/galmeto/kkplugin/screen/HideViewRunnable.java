/*
 * Removes the manager's toast view from layout with GONE, undoing what ShowTextRunnable shows.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final ScreenCaptureManager manager;
    HideViewRunnable(ScreenCaptureManager manager) { this.manager = manager; }
    @Override public final void run() { manager.toastView.setVisibility(View.GONE); }
}
