/*
 * Click span that GuardLinkChatItem puts on mainText for bronze; after the base click handling it
 * passes the same fixed bronze-guard purchase address and the value 1 to the stored listener, and
 * does nothing more when the listener is null.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * The click span of label.
 * 
 */
final class GuardBronzeMainSpan extends LinkSpan {
    final LinkClickListener listener;
    final GuardLinkChatItem owner;

    GuardBronzeMainSpan(GuardLinkChatItem owner, LinkClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void onClick(View widget) {
        super.onClick(widget);
        if (null != listener) {
            listener.onLinkClick("http://www.liveroom.example/buyGuardBronzeFromRoom", 1);
        }
    }
}
