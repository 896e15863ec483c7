/*
 * Dialog button handler whose click performs no action of its own.
 */
package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class UnicomNoOpDialogListener implements DialogInterface.OnClickListener {
	final ChinaUnicomPay pay;

	UnicomNoOpDialogListener(ChinaUnicomPay chinaUnicomPay) {
		pay = chinaUnicomPay;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
