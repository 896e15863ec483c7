/*
 * Runs the Alipay SDK account check off the main thread, stores the result on the activity and
 * copies it into the session flag in the shared game settings.
 */
package com.galmeto.meshow.fillmoney;

import com.alipay.sdk.app.PayTask;
import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.util.DebugLog;

final class AlipayAccountCheckThread extends Thread {
	final AlipayActivity activity;
	
	AlipayAccountCheckThread(AlipayActivity alipayActivity) {
		activity = alipayActivity;
	}

	@Override
	public final void run() {
		PayTask payTask = new PayTask(activity);
		activity.isGameMode = payTask.checkAccountIfExist();
		DebugLog.logDebug(AlipayActivity.TAG, "bChecked1 = " + activity.isGameMode);
		GameSettings.getInstance().setSessionFlag(activity.isGameMode);
	}
}
