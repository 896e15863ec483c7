/*
 * Receives bind events for the Alipay pay service and hands the binder to AlipayPayer.
 */
package com.galmeto.meshow.fillmoney;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;

	final class PayServiceConnection implements ServiceConnection {
		private final AlipayPayer payer;

		PayServiceConnection(AlipayPayer payer) {
			this.payer = payer;
		}

		public final void onServiceConnected(ComponentName className,
				IBinder service) {
			// Setting payService and notifying under the same lock wakes a PayRunnable waiting for
			// it.
			synchronized (payer.lock) {
				payer.payService = IAlixPay.Stub.asInterface(service);
				payer.lock.notify();
			}
		}

		public final void onServiceDisconnected(ComponentName name) {
			// Clearing the binder makes the next pay call bind again.
			payer.payService = null;
		}
	}
