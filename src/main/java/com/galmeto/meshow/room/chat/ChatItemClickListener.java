/*
 * Click handler set on each chat row's root; while the owning list still has a room host, a click
 * shows the fans chat bar and then refreshes it.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

final class ChatItemClickListener implements View.OnClickListener {

    final ChatMessageList.ChatAdapter adapter;

    ChatItemClickListener(ChatMessageList.ChatAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        // release() sets roomHost to null, so clicks after release do nothing.
        if (adapter.owner.roomHost != null) {
            adapter.owner.roomHost.showFansChatBar();
            adapter.owner.roomHost.refreshChatBar();
        }
    }
}
