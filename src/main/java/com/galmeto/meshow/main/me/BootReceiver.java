/*
 * Opens LiveActivity in a new task when a package-added broadcast names one fixed package.
 */
package com.galmeto.meshow.main.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galmeto.kkcommon.util.DebugLog;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.logVerbose("BootReceiver", "onReceive");
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String pkg = intent.getDataString();
			DebugLog.logInfo("BootReceiver", "add" + ":" + pkg);
			// getDataString returns the whole URI, so the match includes the "package:" scheme
			// prefix.
			if ("package:com.galmeto.kkplugin".equals(pkg)) {
				Intent i = new Intent(context, LiveActivity.class);
				// A receiver's context is not an activity, so starting one from it needs a new
				// task.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

}
