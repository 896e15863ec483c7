package com.galmeto.meshow.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.List;

/**
 * to check if the app is foreground or background
 */
public class AppStatusService extends Service {

	ActivityManager activityManager;
	String packageName;//要监控的程序的包名字
	private Thread checkThread;
	
	// True when the monitored process is in the foreground and the screen is not locked.
	boolean isAppForeground() {
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				if (info.processName.equals(packageName)
						&& info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& !keyguardManager.inKeyguardRestrictedInputMode()) {
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageName = this.getPackageName(); 
		// Only the first start command starts a check thread; onDestroy interrupts it.
		if (checkThread == null) {
			checkThread = new ProcessCheckThread(this);
			checkThread.start();
		}
		// Returns whatever start mode the superclass returns.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (checkThread != null) {
			checkThread.interrupt();
			checkThread = null;
		}
		super.onDestroy();
	}
}
