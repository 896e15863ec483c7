package com.galmeto.meshow.shop;

import android.view.View;

/**
 * The shop's car tab.
 */
final class CarClickListener implements View.OnClickListener {
	final ActivityShop activity;

	CarClickListener(ActivityShop activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.selectTab(1);
	}
}
