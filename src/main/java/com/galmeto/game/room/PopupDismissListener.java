package com.galmeto.game.room;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GameRoomFragment owner;
    PopupDismissListener(GameRoomFragment gameroomfragment) {
        owner = gameroomfragment;
    }

    /**
     * On popup close, the side panel is hidden and the menu panel shown again.
     */
    @Override
    public final void onDismiss() {
        owner.sidePanel.hide();
        owner.menuPanel.show();

        // Sent only when the input box exists and its text is empty.
        if (owner.inputBox != null && TextUtils.isEmpty(owner.inputBox.getText())) {
            owner.getMessageService().send(SocketMessages.buildEmptyInputMessage());
        }
    }
}
