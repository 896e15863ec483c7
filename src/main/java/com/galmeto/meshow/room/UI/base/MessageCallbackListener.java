/*
 * Panel callback bound to a fragment. The class body declares only the constructor.
 */
package com.galmeto.meshow.room.UI.base;

final class MessageCallbackListener implements RoomPanel.PanelCallback {

	final AbstractRoomFragment fragment;

	MessageCallbackListener(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

}
