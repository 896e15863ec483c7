package com.galmeto.meshow.room.redpacket;

import android.content.DialogInterface;

/**
 * Closing the not-enough-money dialog leaves the form as it is.
 */
final class NotEnoughMoneyCancelListener implements DialogInterface.OnCancelListener {
	final RedPacketSendActivity activity;

	NotEnoughMoneyCancelListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
