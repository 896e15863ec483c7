/*
 * Closes the clicked dialog and then finishes the room activity. The dialog is dismissed before
 * the activity goes away.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class DismissAndFinishListener implements DialogInterface.OnClickListener
{
	final ChatRoom room;
	
	DismissAndFinishListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		room.finish();
	}
}
