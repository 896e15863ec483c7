/*
 * Sets GiftPanel.confirmDialog to null when the confirm dialog closes, so the next GIFT_CONFIRM
 * message builds a new dialog instead of checking a builder that is already gone.
 */
package com.galmeto.game.room.gift;

import android.content.DialogInterface;

/**
 * 该对话框关闭监听器
 * 
 */
final class GiftDialogDismissListener implements DialogInterface.OnDismissListener
{
	final GiftPanel panel;

	GiftDialogDismissListener(GiftPanel giftPanel)
	{
		panel = giftPanel;
	}

	@Override
	public final void onDismiss(DialogInterface dialog)
	{
		panel.confirmDialog = null;
		if (panel.numberListener != null)
		{
			GiftPanel.GiftNumberListener giftNameListener = panel.numberListener;
		}
	}
}
