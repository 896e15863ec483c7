/*
 * Runs on the thread that built it and shows messages that the dispatch thread posts with what 1.
 * It reuses one inflated message view, sets the text on a single line and makes the view visible;
 * other what values are ignored.
 */
package com.galmeto.kkplugin.room.chat;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkplugin.AppResources;

final class MessageHandler extends Handler {
    final UserInMessageView owner;

    MessageHandler(UserInMessageView view) {
        super();
        this.owner = view;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                return;
            case 1:
        }
        ChatMessage chatMessage = (ChatMessage) message.obj;

        if (chatMessage != null) {
            if (owner.messageView == null) {
                owner.messageView = owner.inflater.inflate(AppResources.LayoutIds.userInMessage, null);
            }
            TextView textView = (TextView) owner.messageView.findViewById(AppResources.ViewIds.userInMessageText);
            textView.setSingleLine(true);
            textView.setText(chatMessage.getText());

            if (owner.messageView.getVisibility() != View.VISIBLE) {
                owner.messageView.setVisibility(View.VISIBLE);
            }

            // contains and remove use ChatMessage.equals, so an entry still queued that matches
            // the shown message is dropped instead of being shown again.
            if (!owner.messages.contains(chatMessage)) {
                return;
            }
            owner.messages.remove(chatMessage);
        }
    }
}
