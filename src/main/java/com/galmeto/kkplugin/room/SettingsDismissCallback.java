/*
 * Clears the room's initDone flag when the action panel opened by message 1794 closes.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.main.ActionPanel;

final class SettingsDismissCallback implements ActionPanel.OnCloseListener
{
	final ChatRoomMessageHandler handler;
	
	SettingsDismissCallback(ChatRoomMessageHandler handler)
	{
		this.handler = handler;
	}
	
	public final void onClose()
	{
		handler.room.initDone = false;
	}
}
