/*
 * Runs the logout steps for SettingActivity on the main thread. Each step is chosen by the what
 * code of the message, and any other code is ignored.
 */
package com.galmeto.meshow.main.more;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;

// 1: logout finished, 2: run the local logout task, 3: announce the logout
final class LogoutHandler extends Handler {
	final SettingActivity activity;

	LogoutHandler(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 2)
			activity.new LogoutTask(activity).execute(new Void[0]);		
		else if (msg.what == 1) {
			// Message 1 comes from onMsg after a successful logout result.
			SettingActivity.onLogoutSuccess(activity);
		} else if (msg.what == 3)
			MessageDispatcher.getInstance().send(
					new AppMessage(10001025, 0, 0, null, null, null));
		super.handleMessage(msg);
	}
}
