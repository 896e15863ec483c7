/*
 * Confirm handler for a gift dialog: checks that there is a member with a positive id and a
 * selected gift. For a stock gift it then hides the panel and sends using the count of the gift
 * this handler was built with, and finally closes the dialog.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.DialogInterface;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.room.ResourceIds.StringIds;

final class SendGiftClickListener implements DialogInterface.OnClickListener {
	final GiftPopContent pop;
	final StockGift gift;

	SendGiftClickListener(GiftPopContent pop, StockGift gift) {
		this.pop = pop;
		this.gift = gift;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Each failed check shows a toast and returns before the dismiss call at the end.
		if (pop.currentGift == null || pop.currentGift.getUserId() <= 0) {
			CommonUtil.showToastResId(pop.context, StringIds.noReceiverTip);
			return;
		}
		Gift selectedGift = GiftScroller.getSelectedGift();
		if (selectedGift == null) {
			CommonUtil.showToastResId(pop.context, StringIds.noGiftSelectedTip);
			return;
		}

		if (selectedGift instanceof StockGift) {
			if (pop.popupCallback != null) {
				pop.popupCallback.onPanelHide();
			}

			if (pop.itemSelectListener != null && pop.currentGift != null) {
				// The count comes from the gift held by this handler, cast from its long value,
				// not from the shared display count.
				pop.itemSelectListener.onItemSelected(selectedGift, pop.currentGift, (int) gift.getCount());
			}
		}
		// This runs for any selected gift type, so a gift that is not a stock gift closes the
		// dialog without sending.
		pop.dialog.dismiss();
	}
}
