/*
 * Click listener that only hides the soft keyboard for the amount field, and does nothing if that
 * field has not been set up.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

final class CopyClickListener implements View.OnClickListener
{
	final RedPacketActivity activity;

	CopyClickListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		if (activity.amountInput != null)
		{
			CommonUtil.hideKeyboard(activity, activity.amountInput);
		}
	}
}
