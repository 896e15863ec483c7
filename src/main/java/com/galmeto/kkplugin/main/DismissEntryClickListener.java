/*
 * Click handler for the first guide overlay: it reports step 0 to PluginManager, removes that
 * overlay, clears the current view and ends the guide by calling the close listener when one is
 * present.
 */
package com.galmeto.kkplugin.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.PluginManager;

final class DismissEntryClickListener implements View.OnClickListener {
    final ActionPanel host;
    final RelativeLayout layout;

    DismissEntryClickListener(ActionPanel host, RelativeLayout layout) {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        PluginManager.getInstance().onGuideClicked(0);
        host.container.removeView(layout);
        host.currentView = null;
        if (host.listener != null) {
            host.listener.onClose();
        }
    }
}
