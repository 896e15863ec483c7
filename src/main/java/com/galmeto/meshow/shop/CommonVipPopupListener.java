package com.galmeto.meshow.shop;

import com.galmeto.meshow.room.poplayout.VipPriceListPopup;

/**
 * A term picked in the common VIP's price list: buys it.
 */
final class CommonVipPopupListener implements VipPriceListPopup.TermListener {
	final VipShop shop;

	CommonVipPopupListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onTermPicked(int months, int price) {
		shop.popLayout.dismiss();
		shop.buyVip(false, months, price);
	}
}
