/*
 * Click listener that turns off the wireless plans hint flag in GameSettings and then opens the
 * wireless plans activity, with no network or login check.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.wirelessplans.UniWirelessPlansActivity;

/**
 * 流量优惠套餐
 * 
 */


final class SettingWirelessPlansListener implements View.OnClickListener
{
	final SettingActivity activity;

	SettingWirelessPlansListener(SettingActivity activity)
	{
		this.activity = activity;
	}

	public final void onClick(final View v)
	{
		// Cleared before the screen opens, so the flag is turned off on every click.
		GameSettings.getInstance().setShowWirelessPlansHint(false);
		final Intent intent = new Intent(activity, UniWirelessPlansActivity.class);
		activity.startActivity(intent);
	}
}
