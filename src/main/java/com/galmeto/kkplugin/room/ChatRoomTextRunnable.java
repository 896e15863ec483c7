/*
 * Holds one string and, when run, passes it to the room's updateConversation.
 */
package com.galmeto.kkplugin.room;

final class ChatRoomTextRunnable implements Runnable
{
	final ChatRoom room;
	final String text;
	
	ChatRoomTextRunnable(ChatRoom room, String text)
	{
		this.room = room;
		this.text = text;
	}
	
	public final void run()
	{
		room.updateConversation(text);
	}
}
