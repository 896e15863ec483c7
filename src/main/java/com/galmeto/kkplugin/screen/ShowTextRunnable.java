/*
 * Fills the toast view with the text, raises it above its siblings and makes it visible.
 * HideViewRunnable hides it again.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class ShowTextRunnable implements Runnable {
    final ScreenCaptureManager manager;
    final String text;
    ShowTextRunnable(ScreenCaptureManager manager, String text) { this.manager = manager; this.text = text; }
    @Override public final void run() {
        manager.toastView.showMessage(text);
        manager.toastView.bringToFront();
        manager.toastView.setVisibility(View.VISIBLE);

    }
}
