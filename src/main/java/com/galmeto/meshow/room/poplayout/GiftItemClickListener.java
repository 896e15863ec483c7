/*
 * Handles a tap on a gift cell in the scroller's adapter and decides whether that gift becomes the
 * shared selected gift.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.ResourceIds.StringIds;
import com.galmeto.meshow.room.ResourceIds.ViewIds;
import com.galmeto.meshow.room.util.RoomDialogUtils;

/**
 * 点击 gift
 */
final class GiftItemClickListener implements View.OnClickListener {
	final GiftScroller.GiftAdapter adapter;

	GiftItemClickListener(GiftScroller.GiftAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logInfo("GiftAdapter", "onClick");
		if (adapter.scroller.checker != null && adapter.scroller.checker.check()) {
			//阻断点礼物操作
			return;
		}
		Gift gift = (Gift) v.getTag(StringIds.gift_tag);
		DebugLog.logInfo("GiftAdapter", "onClick:" + gift);
		// A positive price that fails the user limit check opens the limit dialog instead of
		// selecting the gift. A price of 0 or less skips the check.
		int belong = gift.getPrice();
		DebugLog.logInfo("GiftAdapter", "belong = " + belong);
		if (belong > 0 && RoomDialogUtils.checkUserLimit(belong)) {
			RoomDialogUtils.showGiftLimitDialog(adapter.scroller.context, belong, adapter.scroller.timestamp);
			DebugLog.logInfo("GiftAdapter", "return");
			return;
		}
		// The selection lives in a static field on GiftScroller, so every scroller shares it. The
		// previous cell is un-highlighted before the tapped cell's image becomes the selected
		// view, and the adapter refresh then redraws the cells.
		GiftScroller.selectedGift = gift;
		if (adapter.scroller.selectedView != null) {
			adapter.scroller.selectedView.setGiftSelected(false);
		}
		adapter.scroller.selectedView = (SelectableImageView) v.findViewById(ViewIds.gift_image);
		adapter.notifyDataSetChanged();
	}
}
