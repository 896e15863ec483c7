/*
 * Click span that RegisterLinkChatItem puts on linkText; after the base click handling it passes a
 * fixed register address and the value 1 to the stored listener, and does nothing more when the
 * listener is null.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

/**
 * The click span of label.
 * 
 */
final class RegisterLinkTextSpan extends LinkSpan {
    final LinkClickListener listener;
    final RegisterLinkChatItem owner;

    RegisterLinkTextSpan(RegisterLinkChatItem owner, LinkClickListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public final void onClick(View widget) {
        super.onClick(widget);
        if (null != listener) {
            listener.onLinkClick("http://www.liveshow.example/registerFromRoom", 1);
        }
    }
}
