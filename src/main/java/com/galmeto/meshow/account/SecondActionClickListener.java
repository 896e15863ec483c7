package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.StatsEvents;

final class SecondActionClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	SecondActionClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginSecond.instance;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2237);
		// Reports the same event code as the service button, then opens the forgotten-password page.
		owner.openForgotPassword();
	}
}
