/*
 * Confirm handler of the prompt dialog from message 9. It asks the room to handle the confirmation
 * and passes a new PromptCallbackListener each click.
 */
package com.galmeto.kkplugin.room;

import android.content.DialogInterface;

final class PromptClickListener implements DialogInterface.OnClickListener
{
	final ChatRoomMessageHandler handler;
	
	PromptClickListener(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void onClick(DialogInterface dialog, int which)
	{
		this.handler.room.handlePromptConfirm(new PromptCallbackListener(this));
	}
}
