/*
 * Click handler for the middle guide step: it reports step 1, removes its overlay and shows step 2
 * right away, so the close listener is not called here.
 */
package com.galmeto.kkplugin.main;

import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkplugin.PluginManager;

final class ShowNextEntryClickListener implements View.OnClickListener {
    final ActionPanel host;
    final RelativeLayout layout;

    ShowNextEntryClickListener(ActionPanel host, RelativeLayout layout) {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        PluginManager.getInstance().onGuideClicked(1);
        host.container.removeView(layout);
        host.currentView = null;
        host.showEntry(2);
    }
}
