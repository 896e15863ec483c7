/*
 * Back-button handler for UserLoginNew. It reports a page event, hides the keyboard through the
 * password field, finishes the activity and plays a slide-out-to-right exit animation.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class BackClickListener implements OnClickListener {
	final UserLoginNew owner;

	BackClickListener(final UserLoginNew activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginNew.currentActivity;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2232);
		CommonUtil.hideKeyboard(owner, owner.pwdEdit);
		owner.finish();
		// Calling overridePendingTransition right after finish sets the animation for this closing
		// activity.
		owner.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}
}
