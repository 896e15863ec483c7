package com.galmeto.meshow.shop;

import android.view.View;

/**
 * The shop's title-bar back button: same as pressing system back.
 */
final class BackClickListener implements View.OnClickListener {
	final ActivityShop activity;

	BackClickListener(ActivityShop activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}
