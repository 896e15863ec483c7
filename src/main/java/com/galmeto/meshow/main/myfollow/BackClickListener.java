/*
 * Handles the back button of the follow list. It reports a page stats event, then finishes the
 * activity with a stay-in-place and slide-out-to-right animation.
 */
package com.galmeto.meshow.main.myfollow;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.StatsEvents;

final class BackClickListener implements View.OnClickListener {

	final MyLoveActivity activity;
	
	BackClickListener(MyLoveActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		StatsEvents.reportPage(StatsEvents.eventCode12, StatsEvents.eventCode2232);
		activity.finish();
		// This call comes after finish() so that this animation pair replaces the default exit
		// transition.
		activity.overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
	}

}
