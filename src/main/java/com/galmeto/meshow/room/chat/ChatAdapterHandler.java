/*
 * Applies chat list changes on the handler's thread: message 1 carries a ChatItemListener to
 * append, and message 2 only asks the adapter to redraw. Appending runs under the adapter's lock,
 * so getView, getCount and clearMessages always see messages and messageCount agree.
 */
package com.galmeto.meshow.room.chat;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.room.chat.ChatItemListener;

final class ChatAdapterHandler extends Handler {
    final ChatMessageList.ChatAdapter adapter;

    ChatAdapterHandler(ChatMessageList.ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                synchronized (adapter.lock) {
                    if (msg.obj != null && msg.obj instanceof ChatItemListener) {
                        // The list is capped at 30: at 30 items the oldest is removed and stopped
                        // before the append, so the size stays 30 after it, for example 30 → 29 →
                        // 30.
                        if (adapter.messageCount >= 30) {
                            ChatItemListener m = adapter.messages.remove(0);
                            m.stop();
                        }
                        ChatItemListener message = (ChatItemListener) msg.obj;
                        adapter.messages.add(message);
                        adapter.messageCount = adapter.messages.size();
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 2:
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
