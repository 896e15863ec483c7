/*
 * On confirm, shows a progress dialog and queues a query of the order status for the current trade
 * number on the screen's data loader.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

import com.galmeto.game.R;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.CommonUtil;

final class UnicomConfirmDialogListener implements DialogInterface.OnClickListener {
	final ChinaUnicomPay pay;

	UnicomConfirmDialogListener(ChinaUnicomPay chinaUnicomPay) {
		pay = chinaUnicomPay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		pay.progressDialog = CommonUtil.showProgressDialog(pay,
				null, pay.getResources().getString(R.string.kk_paymoney_wait),
				false, false);
		// While the query runs, neither an outside touch nor the back key can dismiss the dialog.
		pay.progressDialog.setCanceledOnTouchOutside(false);
		pay.progressDialog.setCancelable(false);
		ServerTask task = HttpManager.getInstance().enqueueQueryOrder(
				pay.tradeNo);
		// When no task comes back, nothing is queued and the progress dialog stays on screen.
		if (task != null)
			pay.dataLoader.enqueue(task);
	}
}
