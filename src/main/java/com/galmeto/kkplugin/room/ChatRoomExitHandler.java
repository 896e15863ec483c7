/*
 * Closes the room on any message, whatever its what code.
 */
package com.galmeto.kkplugin.room;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ChatRoomExitHandler extends Handler
{
	final ChatRoom room;
	
	ChatRoomExitHandler(ChatRoom room, Looper looper)
	{
		super(looper);
		this.room = room;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// The bang image is hidden before finish, so it is not left showing while the activity
		// closes.
		room.toggleBangImage(false);
		room.finish();
	}
}
