/*
 * Exits the room on click and, unlike the back-or-exit listeners, never checks preview mode. It
 * clears StudioPaths.eventListener before calling exitRoom.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkplugin.StudioPaths;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener
{
	final ChatRoom room;
	
	ExitConfirmClickListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		StudioPaths.eventListener = null;
		room.exitRoom();
	}
}
