/*
 * Opens the top panel. It hides the toolbar if shown, hides the panel, shows the top panel and
 * close button, and turns a visible hint INVISIBLE. The listener, if set, then receives the input
 * field through onInputFocused. BackClickListener reverses these steps.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    ShowPanelClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        if (view.toolbar.isShown()) view.toolbar.setVisibility(View.GONE);
        view.panelView.setVisibility(View.GONE);
        view.topPanel.setVisibility(View.VISIBLE);
        view.closeButton.setVisibility(View.VISIBLE);
        if (view.hintView.getVisibility() == View.VISIBLE)
            view.hintView.setVisibility(View.INVISIBLE);
        if (view.listener != null) view.listener.onInputFocused(view.inputField);
    }
}
