/*
 * Opens the receiver chooser: a SendToPanel that lists the RoomMember entries in panel.gifts. It
 * is sized to the list, placed at the receiver name and shown through the shared PopupController.
 * GiftSelectionListener handles a pick and PopupDismissListener handles the close.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.StoragePaths;

/**
 * 送礼给操作
 *
 */
final class GiftListClickListener implements View.OnClickListener
{
	final GiftPanel panel;

	GiftListClickListener(GiftPanel giftPanel)
	{
		panel = giftPanel;
	}

	@Override
	public final void onClick(View v)
	{
		panel.nameView.setBackgroundResource(ResourceIds.DrawableRes.spinner_bg_pressed);

		int daggerOffset;
		SendToPanel panels = new SendToPanel(panel.context, panel.gifts);
		// Up to six members get 46dp each; longer lists are capped at 276dp, the height of six
		// rows. The y offset is the screen long side minus that height and another 49dp, e.g. 4
		// members at density 2 on 1920 px: 1920 - 368 - 98 = 1454.
		if (panel.gifts.size() > 6)
		{
			daggerOffset = (int) (StoragePaths.screenLongSide - 276 * StoragePaths.density - 49
					* StoragePaths.density);
			panels.setHeight((int) (276 * StoragePaths.density));
		}
		else
		{
			daggerOffset = (int) (StoragePaths.screenLongSide - panel.gifts.size() * 46
					* StoragePaths.density - 49 * StoragePaths.density);
			panels.setHeight((int) (panel.gifts.size() * 46 * StoragePaths.density));
		}
		// The popup is 30dp wider than the name view and starts 15dp to its left, so it overhangs
		// by 15dp on each side; location[0] is the screen x that POPUP_SHOW recorded.
		panels.setWidth((int) (panel.nameView.getWidth() + 30 * StoragePaths.density));
		panels.setOffsetX((int) (panel.location[0] - 15 * StoragePaths.density));
		panels.setOffsetY(daggerOffset);
		panels.setListener(new GiftSelectionListener(this));
		panel.popupManager.showContent(panels);
		panel.nameView.setPadding((int) (StoragePaths.density * 4), 0, (int) (StoragePaths.density * 20), 0);
		panel.popupManager.showAtAnchor();
		panel.popupManager
				.setOnDismissListener(new PopupDismissListener(this));
	}
}
