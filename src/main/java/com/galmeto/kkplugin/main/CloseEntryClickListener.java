/*
 * Click handler for the last guide step: it reports step 2 to PluginManager, removes its overlay
 * from the panel's container, clears the current view and calls the panel's close listener if one
 * is set.
 */
package com.galmeto.kkplugin.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.PluginManager;

final class CloseEntryClickListener implements View.OnClickListener {
    final ActionPanel host;
    final RelativeLayout layout;

    CloseEntryClickListener(ActionPanel host, RelativeLayout layout) {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        PluginManager.getInstance().onGuideClicked(2);
        host.container.removeView(layout);
        host.currentView = null;
        if (host.listener != null) {
            host.listener.onClose();
        }
    }
}
