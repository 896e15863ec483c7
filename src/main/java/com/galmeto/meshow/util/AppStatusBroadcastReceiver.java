/*
 * Tracks foreground and background broadcasts and runs different timed work for each state.
 * Entering the foreground starts a daemon timer that runs ForegroundCheckTask every minute, asks
 * for a wireless plan check, cancels any pending background task, and may reconnect chat. Entering
 * the background stops the foreground timer, records an app exit statistic, and schedules one
 * BackgroundCheckTask after the delay in the timeout settings. The wasForeground field carries the
 * previous state between broadcasts.
 */
package com.galmeto.meshow.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.TimeoutSettings;
import com.galmeto.meshow.net.chat.ChatManager;
import com.galmeto.meshow.wirelessplans.WirelessPlanManager;
import com.galmeto.statistics.StatisticsManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives the application's foreground/background status broadcasts.<br>
 * In foreground a periodic task runs and the background task is stopped.<br>
 * In background the periodic task is stopped and a delayed task is scheduled.
 */
public class AppStatusBroadcastReceiver extends BroadcastReceiver {

	private static final String logTag = AppStatusBroadcastReceiver.class.getSimpleName();
	private TimerTask foregroundTask;
	private Timer foregroundTimer;
	private TimerTask xmppTask;
	private Timer xmppTimer;
	private Context context;
	private Context appContext;
	/**
	 * Starts true, so the first foreground broadcast after construction never counts as a return
	 * from background and does not reconnect chat.
	 */
	private boolean wasForeground = true;
	
	public AppStatusBroadcastReceiver(Context context){
		this.context = context;

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.galmeto.meshow.util.AppStatusBroadscast");
		
		this.context.registerReceiver(this, intentFilter);
	}
	
	public final void unregister(){
		this.context.unregisterReceiver(this);
		this.context = null;
		cancelTimers();
		
		if(xmppTimer != null){
			xmppTimer.cancel();
			xmppTimer = null;
		}
		
		if(xmppTask != null){
			xmppTask.cancel();
			xmppTask = null;
		}
	}
	
	/**
	 * The exit statistic is recorded only when a foreground timer was running, so repeated
	 * background broadcasts record one exit. Timers and tasks are set to null because a cancelled
	 * java.util.Timer or TimerTask cannot be scheduled again.
	 */
	private void cancelTimers(){
		if(foregroundTimer != null){
			AppLog.debug(logTag, "cancel timer.");
			foregroundTimer.cancel();
			foregroundTimer = null;
			
			StatisticsManager.getInstance().record(StatisticsKeys.PAGE_APP, StatisticsKeys.EVENT_EXIT);
			StatisticsManager.getInstance().flush();
		}
		
		if(foregroundTask != null){
			foregroundTask.cancel();
			foregroundTask = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		appContext = context;
		// A broadcast without the extra is treated as foreground.
		boolean isForeground = intent.getBooleanExtra("isForeground", true);
		
		if(isForeground){
			
			// create foreground task if necessary.
			if(foregroundTask == null){
				foregroundTask = new ForegroundCheckTask(this);
			}
			
			// create foreground timer if necessary.
			if(foregroundTimer == null){
				
				foregroundTimer = new Timer(true);
				// Period 60000 ms with delay 0, so the first check runs at once and then every
				// minute; checkPlans runs only when this timer is newly created.
				foregroundTimer.schedule(foregroundTask, 0L, 60000L);
				
				WirelessPlanManager.getInstance(appContext).checkPlans();
				
			}
			
			// stop XMPP timer and task if possible.
			if(xmppTimer != null){
				AppLog.debug(logTag, "cancel XMPPTimer.");
				xmppTimer.cancel();
				xmppTimer = null;
			}
			
			if(xmppTask != null){
				xmppTask.cancel();
				xmppTask = null;
			}
			
			// connect chat server if fore ground
			if(!wasForeground && AppSettings.getInstance().getToken() != null && !ChatManager.getInstance().isConnected()
					&& !ChatManager.getInstance().isConnecting() && NetworkUtil.getNetworkType(this.context) >0 && !AppSettings.getInstance().isGuest()
					) {
				ChatManager.getInstance().connect(String.valueOf(AppSettings.getInstance().getUserId()), AppSettings.getInstance().getToken());
			}
			
		}else{ // background
			
			// stop foreground detect timer if necessary
			cancelTimers();
			
			// create XMPP task and timer if necessary

			//Xmpp timer 
			TimeoutSettings timeoutSettings = AppSettings.getInstance().getTimeoutSettings();
			// A missing TimeoutSettings gives -1, which schedules no background task.
			long xmppIntervalSetting = timeoutSettings != null ? 
										timeoutSettings.getXmppDelay() : -1L;
			if(xmppIntervalSetting != -1L){
				if(xmppTask == null){
					xmppTask = new BackgroundCheckTask(this);
				}
				
				if(xmppTimer == null){
					xmppTimer = new Timer(true);
					// A single run after the delay, not a repeating schedule.
					xmppTimer.schedule(xmppTask, xmppIntervalSetting);
				}
			}
			
		}
		
		wasForeground = isForeground;
	}

}
