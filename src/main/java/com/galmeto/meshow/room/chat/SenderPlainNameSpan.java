/*
 * Click span over the sender name in the list-row copy of a notice. It forwards the name, id,
 * member and mystery flag once the owner has a name listener, and so needs a non-null member at
 * that point.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class SenderPlainNameSpan extends LinkSpan{
	final UserNoticeChatItem owner;
	final String text;
	final long userId;
	final RoomMember user;

	SenderPlainNameSpan(UserNoticeChatItem owner, String text, long userId, RoomMember member) {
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
