/*
 * Forwards a click to the bottom bar callback's onClose; the callback must be set before any click
 * arrives, because the field is used directly.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final RoomBottomBar panel;

    CloseClickListener(RoomBottomBar bottomBar) {
        panel = bottomBar;
    }

    public final void onClick(View v) {
        panel.callback.onClose();
    }
}
