package com.galmeto.meshow.shop;

import android.view.View;

/**
 * The tab shop's title-bar back button: closes the shop.
 */
final class ShopBackListener implements View.OnClickListener {
	final Shop shop;

	ShopBackListener(Shop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View v) {
		shop.finish();
	}
}
