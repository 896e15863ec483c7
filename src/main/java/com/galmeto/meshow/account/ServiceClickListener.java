/*
 * Click handler for UserLoginNew that reports a page event and then asks the owner to show its
 * service dialog.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.kkcommon.util.StatsEvents;

final class ServiceClickListener implements OnClickListener {

	final UserLoginNew owner;

	ServiceClickListener(final UserLoginNew activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginNew.currentActivity;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2237);
		owner.showServiceDialog();
	}
}
