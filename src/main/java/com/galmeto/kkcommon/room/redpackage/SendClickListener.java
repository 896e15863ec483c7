/*
 * Validates the send form and submits the red packet request. Checks run in a fixed order, and
 * only the first failing one reports: login, loaded config, count range, amount, balance, rich
 * level, then a positive roomId. The reply to the request goes to SendCallback.
 */
package com.galmeto.kkcommon.room.redpackage;

import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.request.TaskManager;
import com.galmeto.kkcommon.net.request.MultiFieldRequest;
import com.galmeto.kkcommon.util.CommonUtil;

final class SendClickListener implements View.OnClickListener
{
	final RedPacketActivity activity;

	SendClickListener(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v)
	{
		if (CommonSetting.getInstance().isLoginNeeded())
		{
			activity.openLogin();
			return;
		}

		int count = 0;
		long sendAmount = 0;
		if (activity.config == null)
			return;
		int config_minAmount = activity.config.getUploadCount();
		int config_maxAmount = activity.config.getDownloadCount();
		int config_rank = activity.config.getErrorCount();

		// Text that fails to parse leaves count or sendAmount at 0, which then meets the same
		// range checks as typed input.
		try
		{
			count = Integer.valueOf(activity.countInput.getText().toString());
		}
		catch (final Exception e)
		{
		}
		try
		{
			if (activity.amountInput.getText() != null && !TextUtils.isEmpty(activity.amountInput.getText().toString()))
			{
				// The amount field carries thousands separators from AmountTextWatcher, so commas
				// are stripped; for example, "12,345" parses as 12345.
				if (activity.amountInput.getText().toString().contains(","))
					sendAmount = Long.valueOf(activity.amountInput.getText().toString().replace(",", ""));
				else
					sendAmount = Long.valueOf(activity.amountInput.getText().toString());
			}
		}
		catch (final Exception e)
		{
		}

		// For example, with getUploadCount 10 and getDownloadCount 100, a count of 5 or 150 is
		// rejected.
		if (count < config_minAmount || count > config_maxAmount)
		{
			CommonUtil.showToast(
					activity,
					activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_count_error, String.valueOf(config_minAmount),
							String.valueOf(config_maxAmount)));
		}

		else if (sendAmount < config_minAmount || sendAmount < count)
		{
			// The amount must reach the configured minimum and be no less than the count; with a
			// minimum of 10, an amount of 20 for 30 shares fails.
			CommonUtil.showToast(
					activity,
					activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_amount_error, String.valueOf(config_minAmount),
							String.valueOf(config_maxAmount)));
		}
		else if (activity.getAmount() > CommonSetting.getInstance().getMoney())
		{
			// A total above the stored balance opens the confirm dialog instead of sending.
			RedPacketActivity.showConfirmDialog(activity);
		}

		else if (CommonSetting.getInstance().getProfileUserId() != activity.roomId && CommonSetting.getInstance().getProfileRichLevel() < config_rank)
		{
			// The rich level limit applies only when the sender's profile id differs from the room
			// id.
			CommonUtil.createMessageDialog(activity,
					activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_rich_level_limit, String.valueOf(config_rank)));
		}

		else if (activity.roomId > 0)
		{
			int splitFlag = activity.bonusEnabled ? 1 : 0;
			long amountMax = 0;
			// Capped at the smaller of sendAmount and the coffers limit (maxCoffers); for example, a limit of
			// 500 and an amount of 300 give 300. Without luckEnabled it stays 0.
			if (activity.luckEnabled)
				amountMax = activity.config.getElapsedMillis() > sendAmount ? sendAmount : activity.config.getElapsedMillis();

			// Progress is shown before the task is queued, and SendCallback dismisses it on any
			// reply.
			RedPacketActivity.showProgress(activity);
			TaskManager.getInstance().addTask(
					new MultiFieldRequest(activity.roomId, activity.roomSource, sendAmount, count, amountMax, splitFlag,
							new SendCallback(this)));
		}
	}
}
