package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;

	CancelClickListener(UpdateChecker helper2) {
		helper = helper2;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
