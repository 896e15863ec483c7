/*
 * Switches the bar between its WLAN and MOBILE states on each click. Leaving WLAN asks the
 * callback with true and leaving MOBILE asks with false, and the state and icon change only when
 * the callback returns true or no callback is set. Any other state value is ignored.
 */
package com.galmeto.meshow.room.UI;

import android.view.View;

import com.galmeto.meshow.room.R;

final class ToggleClickListener implements View.OnClickListener {
    final RoomBottomBar panel;

    ToggleClickListener(RoomBottomBar bottomBar) {
        panel = bottomBar;
    }

    public final void onClick(View v) {
        if (panel.state == RoomBottomBar.WLAN) {
            if (panel.callback != null ? panel.callback.onToggle(true) : true) {
                panel.state = RoomBottomBar.MOBILE;
                panel.refreshButton.setImageResource(R.drawable.icon_mobile_data);
            }
        } else if (panel.state == RoomBottomBar.MOBILE) {
            if (panel.callback != null ? panel.callback.onToggle(false) : true) {
                panel.state = RoomBottomBar.WLAN;
                panel.refreshButton.setImageResource(R.drawable.icon_wifi);
            }
        }
    }
}
