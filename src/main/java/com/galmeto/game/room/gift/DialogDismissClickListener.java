/*
 * Handles the negative button of the stock gift confirm dialog that GiftPanel builds: pressing it
 * only closes the dialog, so nothing is sent.
 */
package com.galmeto.game.room.gift;

import android.content.DialogInterface;

/**
 * 关闭
 */
final class DialogDismissClickListener implements DialogInterface.OnClickListener
{
	final GiftPanel panel;

	DialogDismissClickListener(GiftPanel giftPanel)
	{
		panel = giftPanel;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
