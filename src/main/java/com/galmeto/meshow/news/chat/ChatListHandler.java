/*
 * Main-thread handler that scrolls the chat list. A message with what 1 selects the row at arg1,
 * and every other code is ignored.
 */
package com.galmeto.meshow.news.chat;

import android.os.Handler;
import android.os.Message;

final class ChatListHandler extends Handler {
    final ChatListView chatListView;

    ChatListHandler(ChatListView chatListView) {
        this.chatListView = chatListView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        default:
            return;
        case 1:
        }
        this.chatListView.setSelection(msg.arg1);
    }
}
