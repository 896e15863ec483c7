/*
 * Forwards a click on the bar's more button to the callback's onSettings; the callback must
 * already be set.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {
    final RoomBottomBar panel;

    SettingsClickListener(RoomBottomBar bottomBar) {
        panel = bottomBar;
    }

    public final void onClick(View v) {
        panel.callback.onSettings();
    }
}
