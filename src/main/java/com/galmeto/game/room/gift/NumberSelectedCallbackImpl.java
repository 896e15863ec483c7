/*
 * Receives the chosen count from GiftCountPanel. It closes the popup and restores the count button
 * background, then, unless the value is -1, shows the number and stores it in the static
 * GiftPanel.giftCount, which later panels read.
 */
package com.galmeto.game.room.gift;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.DebugLog;

/**
 *  礼物数量调节的相关监听
 *
 */
final class NumberSelectedCallbackImpl implements GiftCountPanel.CountSelectListener
{
	final GiftCountClickListener parent;

	NumberSelectedCallbackImpl(GiftCountClickListener countClickListener)
	{
		parent = countClickListener;
	}

	@Override
	public final void onCountSelected(int x)
	{
		DebugLog.logVerbose("RoomGiftPop", "onNumSelected:" + x);
		parent.panel.popupManager.dismiss();
		parent.panel.countView.setBackgroundResource(ResourceIds.DrawableRes.spinner_bg_normal);
		// -1 keeps the previous count on the button and in giftCount.
		if (x == -1)
		{
			GiftPanel.GiftNumberListener giftNameListener = parent.panel.numberListener;
			return;
		}
		parent.panel.countView.setText(String.valueOf(x));
		GiftPanel.giftCount = x;
	}
}
