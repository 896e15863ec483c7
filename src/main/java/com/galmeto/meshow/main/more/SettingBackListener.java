/*
 * Back click listener that reports a page statistics event, finishes SettingActivity and plays a
 * stay-then-slide-out-right exit transition.
 */
package com.galmeto.meshow.main.more;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.StatsEvents;

/**
 *  设置数据统计
 * 
 */


final class SettingBackListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingBackListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(View v)
	{
		StatsEvents.reportPage(StatsEvents.eventCode15,StatsEvents.eventCode2232);
	    activity.finish();
	    // Called after finish so the transition applies to this activity's closing.
	    activity.overridePendingTransition(R.anim.kk_stay_here,R.anim.kk_out_to_right);
	}
}
