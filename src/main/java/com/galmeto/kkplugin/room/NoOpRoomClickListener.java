/*
 * A click listener that keeps a room reference and whose onClick runs no code.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class NoOpRoomClickListener implements View.OnClickListener
{
	final ChatRoom room;
	
	NoOpRoomClickListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onClick(View v)
	{
	}
}
