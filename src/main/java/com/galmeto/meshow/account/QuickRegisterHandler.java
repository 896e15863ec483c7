package com.galmeto.meshow.account;

import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.room.http.HttpManager;

/** 1: asks the server again for the quick register of the text message sent at sendTime. */
final class QuickRegisterHandler extends Handler {
	final QuickRegisterActivity activity;

	QuickRegisterHandler(QuickRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1) {
			HttpManager.getInstance().enqueueQuickRegister(activity.sendTime);
		}
	}
}
