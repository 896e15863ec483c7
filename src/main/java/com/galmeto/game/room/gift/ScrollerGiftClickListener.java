/*
 * Handles a tap on a gift in the scroller. If the gift's price is restricted, it shows a limit
 * dialog; otherwise it makes the gift the selected one, clears the highlight on the previously
 * selected image and refreshes the adapter.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.room.GiftLimitDialogs;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * 礼物点击的回调
 */
final class ScrollerGiftClickListener implements View.OnClickListener
{
	final GiftScroller.GiftAdapter adapter;

	ScrollerGiftClickListener(GiftScroller.GiftAdapter giftadapter)
	{
		adapter = giftadapter;
	}

	@Override
	public final void onClick(View v)
	{
		DebugLog.logInfo("GiftAdapter", "onClick");
		// Selection goes ahead only when the scroller has no listener or its listener's
		// isSelectable() returns false.
		if (adapter.scroller.listener == null || !adapter.scroller.listener.isSelectable())
		{
			// The gift is stored on the item view as a tag, using a string resource id as the key.
			Gift selectedGift = (Gift) v.getTag(ResourceIds.StringRes.gift_tag);
			DebugLog.logInfo("GiftAdapter", "onClick:" + selectedGift);
			int belong = selectedGift.getPrice();
			DebugLog.logInfo("GiftAdapter", "belong = " + belong);
			// A gift with a positive price that GiftLimitDialogs restricts opens that dialog for
			// the room and leaves the current selection unchanged.
			if (belong > 0 && GiftLimitDialogs.isGiftRestricted(belong))
			{
				GiftLimitDialogs.createGiftDialog(adapter.scroller.context, belong, adapter.scroller.roomId);
				DebugLog.logInfo("GiftAdapter", "return");
				return;
			}
			// selectedGift is static on GiftScroller, so the choice is shared rather than kept per
			// scroller.
			GiftScroller.selectedGift = selectedGift;
			// The old image loses its highlight before the new one is remembered;
			// notifyDataSetChanged then redraws the items.
			if (adapter.scroller.selectedView != null)
			{
				adapter.scroller.selectedView.setGiftSelected(false);
			}
			adapter.scroller.selectedView = (SelectableImageView) v.findViewById(ResourceIds.IdRes.gift_image);
			adapter.notifyDataSetChanged();
		}
	}
}
