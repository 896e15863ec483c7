/*
 * Removes the toolbar from layout. The hint comes back only when it was INVISIBLE, so a GONE hint
 * stays hidden.
 */
package com.galmeto.kkplugin.screen;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final ScreenShotFloatView view;
    HidePanelClickListener(ScreenShotFloatView view) { this.view = view; }
    @Override public final void onClick(View v) {
        view.toolbar.setVisibility(View.GONE);
        if (view.hintView.getVisibility() == View.INVISIBLE)
            view.hintView.setVisibility(View.VISIBLE);
    }
}
