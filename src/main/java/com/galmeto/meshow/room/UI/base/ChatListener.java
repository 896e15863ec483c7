/*
 * Implements ChatItemListener and holds its AbstractRoomFragment, with no methods of its own.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.meshow.room.chat.ChatItemListener;

final class ChatListener implements ChatItemListener {
	final AbstractRoomFragment owner;

	ChatListener(AbstractRoomFragment fragment) {
		owner = fragment;
	}
}
