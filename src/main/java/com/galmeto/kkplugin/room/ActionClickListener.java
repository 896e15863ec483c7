/*
 * Toggles the room's popup panel each time the view it is attached to is clicked.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
	final ChatRoom room;
	
	ActionClickListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onClick(View v)
	{
		room.popupPanel.toggle();
	}
}
