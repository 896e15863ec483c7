package com.galmeto.meshow.room.redpacket;

import android.content.DialogInterface;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * The not-enough-money dialog's top-up button opens the payment methods.
 */
final class GiveMoneyClickListener implements DialogInterface.OnClickListener {
	final RedPacketSendActivity activity;

	GiveMoneyClickListener(RedPacketSendActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		CommonUtil.openPaymentMethods(activity, 0);
	}
}
