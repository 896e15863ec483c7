/*
 * Holds the room but runs no code when the popup closes.
 */
package com.galmeto.kkplugin.room;

import android.widget.PopupWindow;

final class NoOpPopupDismissListener implements PopupWindow.OnDismissListener
{
	final ChatRoom room;
	
	NoOpPopupDismissListener(ChatRoom room)
	{
		this.room = room;
	}
	
	@Override
	public final void onDismiss()
	{
	}
}
