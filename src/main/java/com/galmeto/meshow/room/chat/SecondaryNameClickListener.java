/*
 * Clickable span bound to one chat item: after the base span's click handling, it passes the
 * item's nickname, user id, mystery flag and a null fourth argument to the item's listener, if
 * any.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class SecondaryNameClickListener extends LinkSpan {
	
	final ShineBadgeChatItem item;
	
	SecondaryNameClickListener(ShineBadgeChatItem item) {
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
