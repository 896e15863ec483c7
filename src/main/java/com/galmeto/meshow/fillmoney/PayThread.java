/*
 * Thread behind AlipayPayer.payAsync that runs the SDK PayTask for one order string and posts the
 * returned result to handler with the given what code.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.galmeto.kkcommon.util.DebugLog;

	final class PayThread extends Thread {
		private final AlipayPayer payer;
		private final Activity activity;
		private final String strOrder;
		private final int what;
		private final Handler handler;

		PayThread(AlipayPayer payer, Activity activity, String strOrder,
				int what, Handler handler) {
			super();
			this.payer = payer;
			this.activity = activity;
			this.strOrder = strOrder;
			this.what = what;
			this.handler = handler;
		}

		public final void run() {
			// PayTask uses the activity passed to this thread, not the one stored on payer.
			PayTask payTask = new PayTask(activity);
			String result = payTask.pay(strOrder);
			DebugLog.logInfo(AlipayPayer.TAG, "result = " + result);
			Message msg = new Message();
			msg.what = what;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}
