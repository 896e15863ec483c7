package com.galmeto.meshow.shop;

import com.galmeto.meshow.room.poplayout.VipPriceListPopup;

/**
 * A term picked in the senior VIP's price list: buys it.
 */
final class SeniorVipPopupListener implements VipPriceListPopup.TermListener {
	final VipShop shop;

	SeniorVipPopupListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onTermPicked(int months, int price) {
		shop.popLayout.dismiss();
		shop.buyVip(true, months, price);
	}
}
