/*
 * Performs the local steps of a logout in a fixed order. It queues a login-log task, then sends an
 * explicit broadcast with "clear" set to true to GexinSdkMsgReceiver. It next sends three app
 * messages through MessageDispatcher and finally wipes the stored login info and user cache from
 * GameSettings.
 */
package com.galmeto.meshow.main;

import android.content.Intent;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.meshow.account.LoginLogDatabase;

final class LogoutRunnable implements Runnable {
	final MainActivity activity;

	LogoutRunnable(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		LoginLogDatabase.getInstance(activity.getApplicationContext()).enqueueLoginTask(null, null, 0, 5);
    	Intent intent = new Intent(activity, GexinSdkMsgReceiver.class);
    	intent.putExtra("clear", true);
    	activity.sendBroadcast(intent);
		MessageDispatcher.getInstance().send(new AppMessage(2007, 0, 0, null, null, null));
		MessageDispatcher.getInstance().send(new AppMessage(2035, 0, 0, null, null, null));
		MessageDispatcher.getInstance().send(new AppMessage(2036, 0, 0, null, null, null));
		// The settings are wiped only after every message above has been sent.
		com.galmeto.game.GameSettings.getInstance().clearLoginInfo();
		com.galmeto.game.GameSettings.getInstance().clearUserCache();
	}
}
