/*
 * Hides the whole float view, then tells its listener through onHidden when a listener is set.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    CloseClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        view.setVisibility(View.GONE);
        if (view.listener != null) view.listener.onHidden();
    }
}
