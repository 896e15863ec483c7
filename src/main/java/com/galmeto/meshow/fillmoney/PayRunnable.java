/*
 * Worker task behind AlipayPayer.pay: waits for the bound pay service, runs the payment, releases
 * the service and posts the result string.
 */
package com.galmeto.meshow.fillmoney;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.util.DebugLog;

	final class PayRunnable implements Runnable {
		private final AlipayPayer payer;
		private final String strOrder;
		private final int what;
		private final Handler handler;

		PayRunnable(AlipayPayer payer, String strOrder, int what,
				Handler handler) {
			this.payer = payer;
			this.strOrder = strOrder;
			this.what = what;
			this.handler = handler;
		}

		public final void run() {
			try {
				// Wait until the pay service is connected
				synchronized (payer.lock) {
					// Checking under the lock skips the wait when the service connected before
					// this thread ran, so an earlier notify is not missed.
					if (payer.payService == null) {
						payer.lock.wait();
					}
				}
				payer.payService.registerCallback(payer.callback);
				String result = payer.payService.Pay(strOrder);
				DebugLog.logInfo(AlipayPayer.TAG, "After Pay: " + result);
				// Clearing paying lets AlipayPayer.pay accept the next order.
				payer.paying = false;
				payer.payService.unregisterCallback(payer.callback);
				payer.activity.getApplicationContext().unbindService(
						payer.connection);
				Message msg = new Message();
				msg.what = what;
				msg.obj = result;
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				payer.paying = false;
				try {
					if (payer.payService != null) {
						payer.payService.unregisterCallback(payer.callback);
					}
				} catch (Exception ignored) {
				}
				try {
					payer.activity.getApplicationContext().unbindService(
							payer.connection);
				} catch (Exception ignored) {
				}
				Message msg = new Message();
				msg.what = what;
				msg.obj = e.toString();
				handler.sendMessage(msg);
			}
		}
	}
