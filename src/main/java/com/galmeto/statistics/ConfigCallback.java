/*
 * Applies the reply to the configuration request that StatService.refreshConfig starts. A reply of
 * "1", in any case, turns collection on and starts the timers. Any other reply turns collection
 * off.
 */
package com.galmeto.statistics;

import android.content.SharedPreferences;

import java.util.Date;
import java.util.Timer;
import java.util.concurrent.LinkedBlockingQueue;

import com.net.RemoteFetcher;

final class ConfigCallback implements RemoteFetcher.ResultCallback {
	final StatService service;
	
	ConfigCallback(StatService service) {
		this.service = service;
	}

	@Override
	public final void onResult(String text) {
		StatLog.info("StatService", "timer data uploaded.=" + text);
		SharedPreferences prefs = this.service.prefs;
		if (text.equalsIgnoreCase("1")) {
			this.service.running = true;
			if (this.service.statQueue == null) {
				this.service.statQueue = new LinkedBlockingQueue<StatEvent>();
			}
			// Resetting to 0 makes refreshConfig request again at the next init instead of waiting
			// seven days.
			prefs.edit().putLong("request_time", 0).commit();
			// Each timer is created only when it is null, because uploadCheckTask and flushTask
			// are single TimerTask instances and a TimerTask cannot be scheduled twice. The first
			// runs come after 5 s, then every 300 s and every 60 s.
			if (this.service.uploadTimer == null) {
				this.service.uploadTimer = new Timer();
				this.service.uploadTimer.schedule(
						this.service.uploadCheckTask, 5000, 300000);
			}
			if (this.service.queueTimer == null) {
				this.service.queueTimer = new Timer();
				this.service.queueTimer.schedule(
						this.service.flushTask, 5000, 60000);
			}
		} else {
			// Stamping the current time makes refreshConfig skip requests for the next seven days.
			this.service.running = false;
			SharedPreferences.Editor policy = prefs.edit();
			policy.putLong("request_time", new Date().getTime());
			policy.commit();
		}
	}
}
