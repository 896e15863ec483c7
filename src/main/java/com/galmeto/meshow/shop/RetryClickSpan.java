package com.galmeto.meshow.shop;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.meshow.R;

/**
 * "Tap to retry" after a failed car list: shows the loading state and asks again.
 */
final class RetryClickSpan extends ClickableSpan {
	final CarShop shop;

	RetryClickSpan(CarShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View widget) {
		shop.loadingProgress.setVisibility(View.VISIBLE);
		shop.loadingInfo.setText(R.string.kk_loading);
		shop.carAdapter.load();
	}
}
