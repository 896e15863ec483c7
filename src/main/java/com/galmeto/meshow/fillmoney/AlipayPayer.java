/*
 * Runs an Alipay payment on a worker thread and posts the result string to the caller's Handler.
 * pay binds the remote pay service when payService is null, then starts PayRunnable, which waits
 * on lock until PayServiceConnection stores the binder. payAsync instead runs the SDK PayTask
 * through PayThread. The package-private fields are shared with those helper classes, which read
 * them, and PayRunnable clears paying when a payment ends.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;

import com.alipay.android.app.IAlixPay;
import com.alipay.android.app.IRemoteServiceCallback;
import com.galmeto.kkcommon.util.DebugLog;

public final class AlipayPayer {
	static String TAG = "MobileSecurePayer";	
	Integer lock = 0;
	IAlixPay payService = null;
	boolean paying = false;
	Activity activity = null;
	ServiceConnection connection = new PayServiceConnection(AlipayPayer.this); 
	IRemoteServiceCallback callback = new PayRemoteCallback(AlipayPayer.this); 
	
	// Returns false while a payment is already in progress
	public final boolean pay(String strOrder, Handler handler, int what, Activity activity){
		if(paying){
			return false;
		}
		paying = true;
		this.activity = activity;
		if(payService == null){
			this.activity.getApplicationContext().bindService(
					new Intent(IAlixPay.class.getName()), connection,
					Context.BIND_AUTO_CREATE);			
		}
		// The message code posted back from this path is 1, whatever value what holds.
		new Thread(new PayRunnable(AlipayPayer.this, strOrder, 1, handler)).start();
		return true;
	}
	
	public final void payAsync(String strOrder, Handler handler, int what, Activity activity) {
		DebugLog.logInfo(AlipayPayer.TAG, strOrder);
		new PayThread(AlipayPayer.this, activity, strOrder, 1, handler).start();
	}
}
