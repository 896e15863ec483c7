/*
 * Dismisses the host's popup manager on any tap. The manager must be non-null, because no check is
 * made.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class HidePanelClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    HidePanelClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.mPopupManager.dismiss();
    }
}
