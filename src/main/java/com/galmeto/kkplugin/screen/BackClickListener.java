/*
 * Handles the float view's back button. It hides the close button and the top panel, then
 * recomputes the toolbar bounds and shows the plain panel again. The hint comes back only if it
 * was INVISIBLE, so a GONE hint stays hidden.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    BackClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        view.closeButton.setVisibility(View.GONE);
        view.topPanel.setVisibility(View.GONE);
        view.updateToolbarBounds();
        view.panelView.setVisibility(View.VISIBLE);
        if (view.hintView.getVisibility() == View.INVISIBLE)
            view.hintView.setVisibility(View.VISIBLE);
    }
}
