/*
 * Overrides dispatchMessage for LiveRoomFragment, so posted Runnables never run; message 1 is
 * ignored and any other code is logged as an error.
 */
package com.galmeto.meshow.main.liveroom;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

final class MessageHandler extends
		Handler {
	final LiveRoomFragment owner;

	MessageHandler(LiveRoomFragment parent) {
		owner = parent;
	}


	@Override
	public final void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 1:
			break;
		default:
			DebugLog.logError(owner.tag,
					"undefine msg type->" + msg.what);
			break;
	
		}
	}
}
