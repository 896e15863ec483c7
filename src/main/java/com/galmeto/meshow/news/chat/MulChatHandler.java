/*
 * Main-thread handler that carries out UI work for the group chat screen by message code. It
 * starts the chat, shows dialogs from string resources, and toggles the progress bar, input panel
 * and right button.
 */
package com.galmeto.meshow.news.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.game.R;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.util.CommonUtil;

final class MulChatHandler extends Handler {
    final MulChat chat;

    MulChatHandler(MulChat chat) {
        this.chat = chat;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            this.chat.startChat();
            break;
        case 2:
            // arg1 is a string resource id, and 0 or less shows no dialog.
            if (msg.arg1 > 0)
                CommonUtil.createDialogFromRes(this.chat, msg.arg1);
            break;
        case 3: {
            // Unlike code 2, this dialog still appears when arg1 is 0 or less, just with no
            // message text.
            String message = null;
            if (msg.arg1 > 0)
                message = this.chat.getString(msg.arg1);
            String okText = this.chat.getString(R.string.kk_ok);
            RoomDialogUtil.showTwoButtonDialog(this.chat, null, message, okText, null, null, null, true);
            break;
        }
        case 4097:
            this.chat.progressBar.setVisibility(View.VISIBLE);
            break;
        case 4098:
            this.chat.progressBar.setVisibility(View.GONE);
            break;
        case 4099:
            // chatBar may be null, but rightButton is toggled in both cases. Hiding it uses
            // INVISIBLE, so it keeps its place in the layout.
            if (this.chat.chatBar != null)
                this.chat.chatBar.setPanelVisibility(View.VISIBLE);
            this.chat.rightButton.setVisibility(View.VISIBLE);
            break;
        case 4100:
            if (this.chat.chatBar != null)
                this.chat.chatBar.setPanelVisibility(View.GONE);
            this.chat.rightButton.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }
}
