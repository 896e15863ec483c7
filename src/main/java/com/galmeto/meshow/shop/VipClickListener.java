package com.galmeto.meshow.shop;

import android.view.View;

/**
 * The shop's VIP tab.
 */
final class VipClickListener implements View.OnClickListener {
	final ActivityShop activity;

	VipClickListener(ActivityShop activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(0);
	}
}
