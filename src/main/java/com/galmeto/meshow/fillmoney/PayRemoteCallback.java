package com.galmeto.meshow.fillmoney;

import com.alipay.android.app.IRemoteServiceCallback;

/**
 * The callback that AlipayPayer registers with the Alipay pay service while a payment runs.
 */
final class PayRemoteCallback implements IRemoteServiceCallback {
	private final AlipayPayer payer;

	PayRemoteCallback(AlipayPayer payer) {
		this.payer = payer;
	}
}
