/*
 * Sets the name text and, if the hint was GONE, brings it back. The hint becomes INVISIBLE while
 * the close button is shown, meaning the top panel is open, and VISIBLE otherwise, matching the
 * panel listeners.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class StatusTextTask implements Runnable {
    final ScreenShotFloatView view;
    final CharSequence text;
    StatusTextTask(ScreenShotFloatView view, CharSequence text) { this.view = view; this.text = text; }
    @Override public final void run() {
        view.nameText.setText(text);
        if (view.hintView.getVisibility() == View.GONE) {
            if (view.closeButton.isShown()) view.hintView.setVisibility(View.INVISIBLE);
            else view.hintView.setVisibility(View.VISIBLE);
        }
    }
}
