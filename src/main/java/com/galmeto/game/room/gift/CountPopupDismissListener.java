/*
 * Puts the gift count button back to its normal spinner background when the count popup closes,
 * which undoes the pressed look that GiftCountClickListener sets when it opens the popup.
 */
package com.galmeto.game.room.gift;

import android.widget.PopupWindow;

import com.galmeto.game.room.ResourceIds;

/**
 * 礼物数量弹窗关闭时恢复按钮背景
 */
final class CountPopupDismissListener implements PopupWindow.OnDismissListener
{
	final GiftCountClickListener parent;

	CountPopupDismissListener(GiftCountClickListener countClickListener)
	{
		parent = countClickListener;
	}

	@Override
	public final void onDismiss()
	{
		parent.panel.countView.setBackgroundResource(ResourceIds.DrawableRes.spinner_bg_normal);
	}
}
