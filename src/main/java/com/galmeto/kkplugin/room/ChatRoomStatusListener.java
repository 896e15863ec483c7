/*
 * Answers a list panel's request for more rows by building a page message and sending it over the
 * room's socket.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.room.panel.ListPanel;

final class ChatRoomStatusListener implements ListPanel.LoadMoreListener {
    
    final ChatRoom room;
    
    ChatRoomStatusListener(ChatRoom room) {
        this.room = room;
    }

    public final void onPageRequested(int page) {
        // Pages above 5 are dropped with nothing sent; page 5 is still requested, page 6 is not.
        if (page > 5) {
            return;
        }
        String msg = MessageBuilder.pageMsg(page);
        room.socket.sendMessage(msg);
    }
    
}
