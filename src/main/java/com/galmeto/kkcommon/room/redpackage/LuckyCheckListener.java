/*
 * Toggles the bonus option. It stores the state in activity.bonusEnabled, which SendClickListener
 * turns into the split flag of the send request. It then recomputes the displayed total and labels
 * the send button with bonusOffset only when config has loaded.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.widget.CompoundButton;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;

final class LuckyCheckListener implements CompoundButton.OnCheckedChangeListener
{
	final RedPacketActivity activity;

	LuckyCheckListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		activity.bonusEnabled = isChecked;
		activity.totalAmountText.setText(CommonUtil.formatNumber(activity.getAmount()));
		if (activity.bonusEnabled && activity.config != null)
			activity.sendButton.setText(activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_send_with_bonus, RedPacketActivity.bonusOffset));
		else
			activity.sendButton.setText(activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_send));
	}
}
