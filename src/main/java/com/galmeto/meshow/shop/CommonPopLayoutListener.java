package com.galmeto.meshow.shop;

import com.galmeto.game.R;
import com.galmeto.meshow.room.poplayout.PopLayoutListener;

/**
 * The common VIP's price list closed: its row's arrow points up again.
 */
final class CommonPopLayoutListener implements PopLayoutListener {
	final VipShop shop;

	CommonPopLayoutListener(VipShop shop) {
		this.shop = shop;
	}

	@Override
	public void onDismiss() {
		if (shop.buyArrow != null) {
			shop.buyArrow.setImageResource(R.drawable.kk_buy_vip_up);
		}
	}
}
