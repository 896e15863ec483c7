/*
 * Handles the reply to the send request. The progress dialog is dismissed first, whatever the
 * outcome. On success the returned balance is stored in CommonSetting and code 2 is posted to
 * close the screen; on failure a toast is chosen by result code.
 */
package com.galmeto.kkcommon.room.redpackage;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.SendRedPacketParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.kkcommon.util.CommonUtil;

final class SendCallback implements ResultCallback
{
	final SendClickListener sender;

	SendCallback(final SendClickListener sender)
	{
		this.sender = sender;
	}

	@Override
	public final void onResult(final JsonParser response)
	{
		final SendRedPacketParser parser = (SendRedPacketParser) response;
		RedPacketActivity.dismissProgress(sender.activity);
		if (parser.isSuccess())
		{
			long balance = parser.getMoney();
			CommonSetting.getInstance().setMoney(balance);
			sender.activity.handler.sendEmptyMessage(2);
		}
		else
		{
			// Two result codes get their own messages. The second shows the rich level limit from
			// config.getErrorCount, the same threshold SendClickListener checks before sending.
			if (parser.getResultCode() == 31060008)
			{
				CommonUtil.showToastResId(sender.activity, ResourceIds.StringIds.kk_red_packet_send_error);
			}
			else if (parser.getResultCode() == 31060004)
			{
				int config_rank = sender.activity.config.getErrorCount();
				CommonUtil.showToast(sender.activity,
						sender.activity.getResources().getString(ResourceIds.StringIds.kk_red_packet_rich_level_limit, String.valueOf(config_rank)));
			}
			else
			{
				CommonUtil.showToastResId(sender.activity, ResourceIds.StringIds.kk_red_packet_send_failed);
			}
		}
	}
}
