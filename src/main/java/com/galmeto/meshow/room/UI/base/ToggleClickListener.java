/*
 * Dismisses the popup first, then calls exitRoom if isUserLoggedIn is true or performAction
 * otherwise. GuardMenuCallback's action 3 uses the same branch.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

final class ToggleClickListener implements View.OnClickListener {
    final AbstractRoomFragment host;

    ToggleClickListener(AbstractRoomFragment host) {
        this.host = host;
    }

    @Override
    public final void onClick(View v) {
        host.mPopupManager.dismiss();
        if (host.isUserLoggedIn()) {
            host.exitRoom();
        } else {
            host.performAction();
        }
    }
}
