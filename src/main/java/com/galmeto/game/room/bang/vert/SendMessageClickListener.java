/*
 * Sends the typed chat text when the send view is clicked, and does nothing while the fragment has
 * no room info. A user who is not logged in gets showRegLayout and the keyboard hidden. Otherwise
 * a type 1 chat to replyTarget's user id is built when a reply target is set, or a type 0 chat
 * with the room info's getLastActive value, and handed to the presenter's setSocketUrl.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;

final class SendMessageClickListener implements View.OnClickListener {
    final VertRoomFragment owner;

    SendMessageClickListener(VertRoomFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (owner.getRoomInfo() != null) {
            if (!owner.loggedIn) {
                owner.showRegLayout();
                CommonUtil.hideKeyboard(owner.getRoomActivity(), owner.inputEdit);
            } else {
                String chat;
                if (owner.replyTarget != null)
                    chat = SocketMessages.buildChatMessage(
                            1, 
                                    owner.replyTarget.getUserId(), owner.inputEdit.getText().toString());
                else
                    chat = SocketMessages.buildChatMessage(
                            0,
                                    owner.getRoomInfo().getLastActive(), owner.inputEdit.getText().toString());
                owner.getPresenter().setSocketUrl(chat);
            }
        }
    }
}
