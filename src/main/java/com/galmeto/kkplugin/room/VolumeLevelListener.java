/*
 * Load-more listener that sends a page request over the room socket. It sends requests only for
 * page numbers up to 5, and higher pages are ignored.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.message.MessageBuilder;
import com.galmeto.kkplugin.room.panel.ListPanel;

final class VolumeLevelListener implements ListPanel.LoadMoreListener {
    final ChatRoom room;

    VolumeLevelListener(ChatRoom room) {
        this.room = room;
    }

    @Override
    public final void onPageRequested(int page) {
        if (page <= 5) {
            room.socket.send(MessageBuilder.pageMsg(page));
        }
    }
}
