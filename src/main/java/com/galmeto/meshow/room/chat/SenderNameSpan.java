/*
 * Click span over the sender name in the anchored notice text. When the owner has a name listener,
 * it forwards the name, id, member and mystery flag. The member must then be non-null, because
 * isMystery is called on it.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class SenderNameSpan extends LinkSpan {
	final UserNoticeChatItem owner;
	final String text;
	final long userId;
	final RoomMember user;

	SenderNameSpan(UserNoticeChatItem owner, String text, long userId, RoomMember member) {
		this.owner = owner;
		this.text = text;
		this.userId = userId;
		this.user = member;
	}

	@Override
	public final void onClick(View widget) {
		super.onClick(widget);
		if ( null != owner.listener ) {
			owner.listener.onNameClick(text, userId, user.isMystery(), user);
		}
	}
}
