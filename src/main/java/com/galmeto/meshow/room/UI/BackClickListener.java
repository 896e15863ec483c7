/*
 * Forwards a click on the bottom bar's back button to its callback's onBack, and does nothing
 * while no callback is set.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final RoomBottomBar panel;

    BackClickListener(RoomBottomBar bottomBar) {
        panel = bottomBar;
    }

    public final void onClick(View v) {
        if (panel.callback != null) {
            panel.callback.onBack();
        }
    }
}
