/*
 * Service connection for MainActivity that only logs bind and unbind events; it keeps the activity
 * reference, but neither callback uses it or the binder, so connecting changes no state.
 */
package com.galmeto.meshow.main;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galmeto.kkcommon.util.DebugLog;

final class MainServiceConnection implements ServiceConnection {

	final MainActivity activity;
	MainServiceConnection(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		DebugLog.logVerbose("MainActivity", "onServiceConnected : " + name);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		DebugLog.logVerbose("MainActivity", "onServiceDisconnected : " + name);
	}

}
