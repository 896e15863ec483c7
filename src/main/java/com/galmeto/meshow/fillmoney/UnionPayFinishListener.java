/*
 * Dialog button handler that sets RESULT_OK on the UnionPay screen and then finishes it, so the
 * caller receives a success result.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.DialogInterface;

final class UnionPayFinishListener implements DialogInterface.OnClickListener {
	private final PaymentUnionPay activity;

	UnionPayFinishListener(PaymentUnionPay activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
