/*
 * Retry button of the connection-lost dialog. It posts a fresh message 5 with arg2 = 1 so the
 * handler runs its counted reconnect branch.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;
import android.os.Message;

final class ReconnectClickListener implements DialogInterface.OnClickListener
{
	final ChatRoomMessageHandler handler;
	
	ReconnectClickListener(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		Message message = handler.room.handler.obtainMessage(5);
		message.arg2 = 1;
		handler.room.handler.sendMessage(message);
	}
}
