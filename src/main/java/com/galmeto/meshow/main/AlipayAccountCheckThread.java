/*
 * Runs a check on its own thread that asks the Alipay SDK whether an Alipay account exists on the
 * device. It logs the answer and stores it in GameSettings.
 */
package com.galmeto.meshow.main;

import com.alipay.sdk.app.PayTask;
import com.galmeto.kkcommon.util.DebugLog;

final class AlipayAccountCheckThread extends Thread {
	final MainActivity activity;

	AlipayAccountCheckThread(MainActivity mainActivity) {
		super();
		this.activity = mainActivity;
	}

	@Override
	public final void run() {
		PayTask alipay = new PayTask(activity);
        boolean bChecked = alipay.checkAccountIfExist();
        DebugLog.logDebug("MainActivity", "bChecked1 = " + bChecked);
        com.galmeto.game.GameSettings.getInstance().setAlipayAccountExist(bChecked);
	}
}
