/*
 * Set on the positive button of the dialog built for message 513. Clicking it runs no code.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class NoOpPositiveClickListener implements View.OnClickListener
{
	final ChatRoomMessageHandler handler;
	
	NoOpPositiveClickListener(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void onClick(View v)
	{
	}
}
