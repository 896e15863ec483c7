/*
 * Sets the live status view's text and shows it. Message 821 in ChatRoomMessageHandler hides the
 * view again by making it invisible.
 */
package com.galmeto.kkplugin.room;

import android.view.View;

final class ShowTextRunnable implements Runnable
{
	final ChatRoom room;
	final Integer value;
	final String text;
	
	ShowTextRunnable(ChatRoom room, Integer value, String text)
	{
		this.room = room;
		this.value = value;
		this.text = text;
	}
	
	public final void run()
	{
		Integer intValue = value;
		room.liveStatusView.setText(text);
		room.liveStatusView.setVisibility(View.VISIBLE);
	}
}
