/*
 * Handles a dialog button by either leaving preview mode or exiting the room. The choice depends
 * on the room's previewMode flag.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

import com.galmeto.kkplugin.StudioPaths;

final class BackOrExitClickListener implements DialogInterface.OnClickListener
{
	final ChatRoom room;
	
	BackOrExitClickListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		if (room.previewMode)
		{
			room.onBackPressed();
		}
		else
		{
			// StudioPaths.eventListener is cleared before exitRoom, so no further events reach it
			// while the room is being torn down.
			StudioPaths.eventListener = null;
			room.exitRoom();
		}
	}
}
