/*
 * Closes the room's input panel when RoomMemberController reports a touch outside its area.
 */
package com.galmeto.kkplugin.room;

final class RoomRefreshListener implements RoomMemberController.OutsideTouchListener{
	final ChatRoom room;

    RoomRefreshListener(ChatRoom room){
        this.room = room;
    }
	
	@Override
	public final void onOutsideTouch() {
		room.hideInputPanel();
	}
}
