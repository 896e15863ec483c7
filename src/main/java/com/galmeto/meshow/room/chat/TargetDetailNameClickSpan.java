/*
 * Click span on the gainer's name in NameLinkMessageItem's detail line; it keeps that member's
 * name, id and record and passes clicks on to the owning item's callback.
 */
package com.galmeto.meshow.room.chat;

import android.view.View;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.flyway.LinkSpan;

final class TargetDetailNameClickSpan extends LinkSpan {
	final NameLinkMessageItem owner;
	String name;
	long userId;
	RoomMember user;

	TargetDetailNameClickSpan(NameLinkMessageItem owner, String name, long userId, RoomMember user) {
		super();
		this.owner = owner;
		this.name = name;
		this.userId = userId;
		this.user = user;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
            
        // The callback is read at click time, so one set after construction still applies; user
        // must be non-null.
        if (owner.callback != null) {    	
    		owner.callback.onNameClick(name, userId, user.isMystery(), user);
		}
	}
}
