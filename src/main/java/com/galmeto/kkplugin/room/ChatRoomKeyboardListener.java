/*
 * Tracks the soft keyboard for the chat room. It stores each new height for the current
 * orientation, opens chat input when the keyboard appears, and schedules hiding it when the
 * keyboard goes away.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.galmeto.kkplugin.PluginManager;

final class ChatRoomKeyboardListener implements KeyboardPopLayout.KeyboardHeightListener
{
	final ChatRoom room;
	
	ChatRoomKeyboardListener(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void onKeyboardHeightChanged(boolean isShow, int height)
	{
		DebugLog.logInfo("", "1111 " + isShow + " " + height + " " + room.bottomSheet.getView().getHeight());

		if (isShow)
		{
			// The height is saved per orientation in PluginManager, so HeightInitRunnable can
			// reuse the landscape value later.
			room.keyboardHeight = height;
			if (room.isLandscape())
			{
				PluginManager.getInstance().setLandscapeKeyboardHeight(height);
			}
			else
			{
				PluginManager.getInstance().portraitKeyboardHeight = height;
			}

			if (!room.keyboardShown)
			{
				room.showChatInput();
			}
		}
		else
		{
			if (room.keyboardShown)
			{
				DebugLog.logError(room.logTag, "5 ----> doSendMsgClick");
				// Message 55 makes ChatRoomMessageHandler call hideInputPanel after 100 ms.
				room.handler.sendEmptyMessageDelayed(55, 100L);
			}
		}
	}
}
