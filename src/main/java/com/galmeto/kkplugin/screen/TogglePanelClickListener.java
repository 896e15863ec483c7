/*
 * Toggles the toolbar, first collapsing an open top panel back to the plain panel.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class TogglePanelClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    TogglePanelClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        // These are the same steps as BackClickListener, so the toolbar is not toggled over an
        // open top panel.
        if (view.topPanel.isShown()) {
            view.panelView.setVisibility(View.VISIBLE);
            view.topPanel.setVisibility(View.GONE);
            view.closeButton.setVisibility(View.GONE);
            view.updateToolbarBounds();
        }
        // The hint follows the toolbar: it is visible when the toolbar is hidden and INVISIBLE
        // when it is shown. A GONE hint is left alone.
        if (view.toolbar.isShown()) {
            view.toolbar.setVisibility(View.GONE);
            if (view.hintView.getVisibility() == View.INVISIBLE) view.hintView.setVisibility(View.VISIBLE);
        } else {
            view.toolbar.setVisibility(View.VISIBLE);
            if (view.hintView.getVisibility() == View.VISIBLE) view.hintView.setVisibility(View.INVISIBLE);
        }
    }
}
