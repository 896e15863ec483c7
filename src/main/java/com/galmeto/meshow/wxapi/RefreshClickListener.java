package com.galmeto.meshow.wxapi;

import android.content.DialogInterface;

import com.galmeto.meshow.request.RankService;

/**
 * "Refresh balance" after a payment whose coins have not shown yet: asks for the balance again.
 */
final class RefreshClickListener implements DialogInterface.OnClickListener {
	final WXPayEntryActivity activity;

	RefreshClickListener(WXPayEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		RankService.getInstance().refreshMoney(activity.roomId);
	}
}
