/*
 * When a gift target is selected, mCurrentUser is set to the result of member.copy() rather than
 * to the passed object itself.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.meshow.room.poplayout.GiftPopContent;

final class ChatInfoCallback implements GiftPopContent.GiftSelectedListener {
	final AbstractRoomFragment fragment;

	ChatInfoCallback(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public void onGiftSelected(RoomMember member) {
		fragment.mCurrentUser = member.copy();
	}
}
