package com.galmeto.meshow.shop;

import android.view.View;

/**
 * "Cancel" of the visitor's prompt: closes it.
 */
final class VisitorCancelListener implements View.OnClickListener {
	final VipShop shop;

	VisitorCancelListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onClick(View v) {
		shop.popLayout.dismiss();
	}
}
