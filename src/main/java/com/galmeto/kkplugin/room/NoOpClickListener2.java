package com.galmeto.kkplugin.room;

import android.view.View;

final class NoOpClickListener2 implements View.OnClickListener
{
	final ChatRoomMessageHandler handler;
	
	NoOpClickListener2(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * A click does nothing, so the dialog stays open.
	 */
	public final void onClick(View v)
	{
	}
}
