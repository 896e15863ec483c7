/*
 * Toggles activity.luckEnabled, which SendClickListener reads to decide whether amountMax is set
 * in the send request, and refreshes the displayed total from getAmount.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.widget.CompoundButton;

import com.galmeto.kkcommon.util.CommonUtil;

final class SplitCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final RedPacketActivity activity;

	SplitCheckListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		activity.luckEnabled = isChecked;
		activity.totalAmountText.setText(CommonUtil.formatNumber(activity.getAmount()));
	}
}
