/*
 * Callback handed to room.handlePromptConfirm. It keeps a reference to the click listener that
 * created it.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.room.mode.RoomVideoController;

final class PromptCallbackListener implements RoomVideoController.ConfirmCallback
{
	final PromptClickListener parent;
	
	PromptCallbackListener(PromptClickListener parent)
	{
		this.parent = parent;
	}
}
