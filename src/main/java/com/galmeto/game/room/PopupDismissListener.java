/*
 * When a popup closes, the room's panels are switched back: the side panel is hidden and the menu
 * panel shown again.
 */
package com.galmeto.game.room;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GameRoomFragment owner;
    PopupDismissListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    @Override
    public final void onDismiss() {
        owner.sidePanel.hide();
        // menuPanel is used without a null check, so this listener needs it to be set.
        owner.menuPanel.show();

        // The room info is requested again while the room name is still missing.
        if (owner.liveInfo != null && TextUtils.isEmpty(owner.liveInfo.getRoomName())) {
            owner.getPresenter().setSocketUrl(SocketMessages.buildRequest10010269());
        }
    }
}
