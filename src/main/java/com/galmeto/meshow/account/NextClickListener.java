/*
 * Click handler for UserLoginSecond that reports a page event and then calls login(). Unlike
 * ConfirmRetryClickListener, it does not call showLoading first.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.StatsEvents;

final class NextClickListener implements OnClickListener {
	
	final UserLoginSecond owner;
	
	NextClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginSecond.instance;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2233);
		owner.login();
	}

}
