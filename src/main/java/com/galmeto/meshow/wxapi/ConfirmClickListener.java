package com.galmeto.meshow.wxapi;

import android.content.DialogInterface;

/**
 * "OK" of the "balance could not be refreshed" dialog: only closes it.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	ConfirmClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
