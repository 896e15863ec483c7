/*
 * Broadcast receiver that routes three system broadcasts to its TopBarManager. A time tick
 * refreshes the clock, a battery change is turned into a percentage and passed on with the charge
 * status, and a connectivity change refreshes the network icon. Any other action is ignored.
 */
package com.galmeto.game.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.galmeto.kkcommon.util.DebugLog;

final class ClockBatteryReceiver extends BroadcastReceiver {
	final TopBarManager owner;
	ClockBatteryReceiver(TopBarManager owner) {
		this.owner = owner;
	}
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		DebugLog.logVerbose(TopBarManager.TAG, "onReceive:" + action);
		if (action.equals(android.content.Intent.ACTION_TIME_TICK)) {
			owner.updateTime();
		} else if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			int level = intent.getIntExtra("level", -1);
			int scale = intent.getIntExtra("scale", -1);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
			int percentBattery = 0;
	    	// Missing extras default to -1, so the percentage stays 0 unless both values are
	    	// usable, and scale > 0 also rules out division by zero; for example, level 45 of
	    	// scale 50 gives 4500 / 50 = 90.
	    	if (level >= 0 && scale > 0) {
	    		percentBattery  = (level * 100) / scale;
	    	}
	    	owner.updateBattery(status, percentBattery);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			owner.updateNetworkIcon();
		}
	}
}
