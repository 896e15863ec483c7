/*
 * Back-button handler for UserLoginSecond. It reports the same page event codes as the
 * UserLoginNew back button, hides the keyboard through the password field, finishes the activity
 * and slides it out to the right.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.StatsEvents;

final class BackToPreviousClickListener implements OnClickListener {
	final UserLoginSecond owner;
	
	BackToPreviousClickListener(final UserLoginSecond activity) {
		owner = activity;
	}

	@Override
	public final void onClick(View v) {
		Activity activity = UserLoginSecond.instance;
		StatsEvents.reportPage(StatsEvents.eventCode16, StatsEvents.eventCode2232);
		CommonUtil.hideKeyboard(owner, owner.pwdEdit);
		owner.finish();
		// The transition is set right after finish so it applies to this activity's exit.
		owner.overridePendingTransition(R.anim.kk_stay_here,
				R.anim.kk_out_to_right);
	}
}
