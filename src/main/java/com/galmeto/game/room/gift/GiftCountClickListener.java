/*
 * Opens the gift count chooser. It marks the count button as pressed, shows a new GiftCountPanel
 * in the panel's shared PopupController, and wires up NumberSelectedCallbackImpl for a pick and
 * CountPopupDismissListener for a close; both put the normal background back.
 */
package com.galmeto.game.room.gift;

import android.view.View;

import com.galmeto.game.room.ResourceIds;

/**
 * 选择礼物数量点击的监听器
 * 
 */
final class GiftCountClickListener implements View.OnClickListener
{
	final GiftPanel panel;

	GiftCountClickListener(GiftPanel giftPanel)
	{
		panel = giftPanel;
	}

	@Override
	public final void onClick(View v)
	{
		panel.countView.setBackgroundResource(ResourceIds.DrawableRes.spinner_bg_pressed);
		GiftCountPanel countView = new GiftCountPanel(panel.context);
		countView.setListener(new NumberSelectedCallbackImpl(this));
		panel.popupManager.showContent(countView);
		panel.popupManager.showAtAnchor();
		panel.popupManager.setOnDismissListener(new CountPopupDismissListener(this));
	}
}
