/*
 * On popup dismissal, shows the room's toolbar again if it exists and is hidden. Since 0 is
 * View.VISIBLE, an already visible toolbar is left alone.
 */
package com.galmeto.kkplugin.room;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ChatRoom room;

    PopupDismissListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onDismiss() {
        if (room.toolbarView != null && room.toolbarView.getVisibility() != 0) {
            room.toolbarView.setVisibility(0);
        }
    }
}
