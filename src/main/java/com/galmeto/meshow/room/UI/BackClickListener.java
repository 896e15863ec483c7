package com.galmeto.meshow.room.UI;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final RoomBottomBar panel;

    BackClickListener(RoomBottomBar panel1) {
        panel = panel1;
    }

    /**
     * Clicks are ignored while no callback is set.
     */
    public final void onClick(View v) {
        if (panel.callback != null) {
            panel.callback.onBack();
        }
    }
}
