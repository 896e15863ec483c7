/*
 * On click, reports a stats page event with two fixed event codes, then starts login through the
 * activity's doLogin.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;

final class LoginClickListener implements View.OnClickListener {
	final UserLoginNew activity;

	LoginClickListener(UserLoginNew activity) {
		this.activity = activity;
	}
	public final void onClick(View v) {
		
		Activity activity = UserLoginNew.currentActivity;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2233);
		this.activity.doLogin();
	}
}
