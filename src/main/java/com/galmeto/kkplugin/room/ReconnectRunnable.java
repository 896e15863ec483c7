/*
 * Reconnects the room's socket and refreshes the room info when the last event is old.
 */
package com.galmeto.kkplugin.room;

final class ReconnectRunnable implements Runnable
{
	final ChatRoomMessageHandler handler;
	
	ReconnectRunnable(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void run()
	{
		handler.room.reconnectSocket();

		// For example, a last event 70 s ago exceeds 60000 ms and triggers getRoomInfo(0); the
		// timestamp is then reset to now.
		if (System.currentTimeMillis() - handler.room.lastEventTime > 60000L)
		{
			handler.room.getRoomInfo(0);
		}
		handler.room.lastEventTime = System.currentTimeMillis();
	}
}
