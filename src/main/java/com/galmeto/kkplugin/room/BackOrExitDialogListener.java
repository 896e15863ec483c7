/*
 * Works like BackOrExitClickListener but reaches the room through a ChatRoomMessageHandler. It is
 * the exit button of the connection-lost dialog.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkplugin.StudioPaths;

final class BackOrExitDialogListener implements DialogInterface.OnClickListener
{
	final ChatRoomMessageHandler handler;
	
	BackOrExitDialogListener(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		if (handler.room.previewMode)
		{
			handler.room.onBackPressed();
		}
		else
		{
			// The shared event listener is cleared first, then the room exits; preview mode only
			// goes back.
			StudioPaths.eventListener = null;
			handler.room.exitRoom();
		}
	}
}
