package com.galmeto.kkplugin.room.mode;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.galmeto.kkplugin.PluginManager;
import com.galmeto.kkplugin.room.ChatRoom;

import org.json.JSONObject;

/**
 * Runs layout updates on the looper of the thread that created it; unknown message codes are
 * ignored.
 */
final class ChatRoomHandler extends Handler {
	final RoomVideoChatLayout layout;

	ChatRoomHandler(RoomVideoChatLayout layout) {
		super();
		this.layout = layout;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 1: {
				// Message 1: arg1 is the mode and obj an optional Boolean. A forced mode is
				// applied again even when it has not changed.
				boolean isForceMode = message.obj != null ? (Boolean) message.obj : false;
				if (isForceMode || layout.roomMode != message.arg1)
				{
					layout.setRoomModeForced(message.arg1, isForceMode);
				}

			}
			break;

			case 2: {
				layout.setRoomMode(message.arg1);
			}
			break;

			case 3: {
				layout.switchToPlayUrl();
			}
			break;

			case 4: {
				layout.showLoading();
			}
			break;

			case 5: {
				layout.refreshModes();
			}
			break;

			case 8: {
				layout.showNoticeDialog((JSONObject) message.obj);
			}
			break;

			case 9: {
				// Acts only inside a ChatRoom that is not paused. The content shows only when
				// userId equals the room id, and message 3 then redoes the layout.
				if (layout.context != null && layout.context instanceof ChatRoom && !layout.isPaused) {

					if (layout.context != null && layout.context instanceof ChatRoom
							&& layout.userId == PluginManager.getInstance().getRoomId()) {
						((ChatRoom) layout.context).getContentLayout().setVisibility(View.VISIBLE);
					}

					layout.uiHandler.sendEmptyMessage(3);
				}
			}
			break;

			default:
				break;
		}
	}

}
