/*
 * Clickable span for one chat item: a tap runs the base span's click handling, then sends the
 * item's nickname, user id and mystery flag to its listener, if set.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class ChatNameClickListener extends LinkSpan {
	
	final ShineBadgeChatItem item;
	
	ChatNameClickListener(ShineBadgeChatItem item) {
		this.item = item;
	}
	
    @Override
    public final void onClick(View widget) {
    	super.onClick(widget);
        if(null != item.listener) {
        	item.listener.onNameClick(item.nickname, item.userId, item.isMystery, null);
        }
    }
}
