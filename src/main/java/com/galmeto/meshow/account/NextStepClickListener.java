package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.StatsEvents;

/**
 * Reports the next-step event code, then hands off to the owner's goToRegister.
 */
final class NextStepClickListener implements OnClickListener {
	final UserLoginNew owner;

	NextStepClickListener(final UserLoginNew activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginNew.currentActivity;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2234);
		owner.goToRegister();
	}
}
