/*
 * Main-thread Handler for MainActivity that turns Message codes into UI actions, counter updates
 * or AppMessages. Codes it does not list are ignored.
 */
package com.galmeto.meshow.main;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

final class MainMessageHandler extends Handler {
	final MainActivity activity;

	MainMessageHandler(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 12 is sent by MainPageChangeListener on every page selection and brings the header
		// back in; navController may not exist yet, hence the null check.
		case 12:
			if (activity.navController != null)
				activity.navController.animateHeaderShow();
			break;
		// Codes 2008, 2037, 10091 and 10099 are relayed under the same number, with zero arguments
		// and null payloads, to MessageDispatcher subscribers.
		case 2008:
			MessageDispatcher.getInstance().send(new AppMessage(2008, 0, 0, null, null, null));
			break;
		case 2037:
			MessageDispatcher.getInstance().send(new AppMessage(2037, 0, 0, null, null, null));
			break;
		case 10091:
			MessageDispatcher.getInstance().send(new AppMessage(10091, 0, 0, null, null, null));
			break;
		case 10:
			// Code 10 sets both the new-message count and the message count to zero.
			com.galmeto.kkcommon.CommonSetting.getInstance().setNewMessageCount(0);
			com.galmeto.kkcommon.CommonSetting.getInstance().setMessageCount(0, false);
			break;
		case 11:
			// Code 11 carries the new count in arg1. For example, arg1 = 3 sets the new-message
			// count to 3 and leaves the other count as it was.
			int pendingMessageNum = msg.arg1;
			com.galmeto.kkcommon.CommonSetting.getInstance().setNewMessageCount(pendingMessageNum);
			break;
		case 10099:
			MessageDispatcher.getInstance().send(new AppMessage(10099, 0, 0, null, null, null));
			break;
		default:
			break;
		}
	}
}
