package com.galmeto.kkplugin.room;

import android.widget.PopupWindow;

final class PopupDismissListener2 implements PopupWindow.OnDismissListener
{
	final ChatRoom room;
	
	PopupDismissListener2(ChatRoom room)
	{
		this.room = room;
	}
	
	/**
	 * Popup dismissal triggers no extra work in the room.
	 */
	@Override
	public final void onDismiss()
	{
	}
}
