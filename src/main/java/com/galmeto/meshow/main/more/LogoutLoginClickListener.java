/*
 * Backs the logout button while the user is logged out. It reports a page statistics event, then
 * opens UserLogin with the Fragment extra set to game.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.kkcommon.util.StatsEvents;
import com.galmeto.meshow.account.UserLogin;

final class LogoutLoginClickListener implements View.OnClickListener {
	final SettingActivity activity;

	LogoutLoginClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		//页面事件对应收集按钮事件
    	StatsEvents.reportPage(StatsEvents.eventCode15, StatsEvents.eventCode2233);
    	
		Intent intent = new Intent(activity, UserLogin.class);
		// UserLogin reads this extra; the same value is used by onLogoutSuccess when it opens the
		// login screen.
		intent.putExtra("Fragment", "game");
		activity.startActivity(intent);
	}
}
