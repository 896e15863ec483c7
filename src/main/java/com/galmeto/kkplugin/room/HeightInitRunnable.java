/*
 * Sets a keyboard height once for landscape chat input and opens the input. It does this only when
 * the keyboard is not yet shown and no height has been recorded.
 */
package com.galmeto.kkplugin.room;

import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.StudioPaths;

final class HeightInitRunnable implements Runnable
{
	final ChatRoom room;
	
	HeightInitRunnable(ChatRoom room)
	{
		this.room = room;
	}
	
	public final void run()
	{
		if (!room.keyboardShown && room.isLandscape() && room.keyboardHeight == 0)
		{
			if (PluginManager.getInstance().landscapeKeyboardHeight > 0)
			{
				room.keyboardHeight = PluginManager.getInstance().landscapeKeyboardHeight;
			}
			else
			{
				// fall back to a share of the screen width
				room.keyboardHeight = (int)(StudioPaths.widthPx * 0.64);
			}
			room.showChatInput();
		}
	}
}
