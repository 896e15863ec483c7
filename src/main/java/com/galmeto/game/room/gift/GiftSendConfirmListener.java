/*
 * Handles the positive button of the stock gift confirm dialog. It checks that a receiver with a
 * positive user id is set and that the scroller has a selected gift; if either check fails, it
 * shows a toast and returns early without reaching the explicit dismiss at the end.
 */
package com.galmeto.game.room.gift;

import android.content.DialogInterface;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.StockGift;
import com.galmeto.kkcommon.util.CommonUtil;

/**
 * 发送礼物的监听器
 * 
 */
final class GiftSendConfirmListener implements DialogInterface.OnClickListener
{
	final GiftPanel panel;
	final StockGift stockGift;

	GiftSendConfirmListener(GiftPanel giftPanel, StockGift stockGift)
	{
		panel = giftPanel;
		this.stockGift = stockGift;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// A missing receiver and a user id of zero or less are rejected in the same way.
		if (panel.currentUser == null || panel.currentUser.getUserId() <= 0)
		{
			CommonUtil.showToastResId(panel.context, ResourceIds.StringRes.invalid_receiver);
			return;
		}
		Gift tab = panel.giftScroller.getSelectedGift();
		if (tab == null)
		{
			CommonUtil.showToastResId(panel.context, ResourceIds.StringRes.no_gift_selected);
			return;
		}
		if (tab instanceof StockGift)
		{
			if (panel.numberListener != null)
			{
				GiftPanel.GiftNumberListener giftNameListener = panel.numberListener;
			}
			if (panel.sendListener != null)
			{
				GiftPanel.GiftSendListener sender = panel.sendListener;
				if (panel.currentUser != null)
				{
					RoomMember user = panel.currentUser;
					stockGift.getCount();
				}
			}
		}
		// Closes the dialog through panel.confirmDialog, the builder that GIFT_CONFIRM stored,
		// rather than through the dialog argument.
		panel.confirmDialog.dismiss();
	}
}
