package com.galmeto.meshow.fillmoney;

import android.content.DialogInterface;

final class IgnoreClickListener implements DialogInterface.OnClickListener {
	private final UpdateChecker helper;

	IgnoreClickListener(UpdateChecker helper2) {
		helper = helper2;
	}

	public final void onClick(DialogInterface dialog, int which) {
	}
}
