/*
 * Stores the loaded red packet config on the activity and posts code 1 so the handler refreshes
 * the send panel. On failure nothing changes, and config keeps its previous value.
 */
package com.galmeto.kkcommon.room.redpackage;

import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.request.ResultCallback;

final class RedPacketInfoCallback implements ResultCallback
{
	final RedPacketActivity activity;

	RedPacketInfoCallback(final RedPacketActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onResult(final JsonParser response)
	{
		final RedPacketConfigParser parser = (RedPacketConfigParser) response;
		if (parser.isSuccess())
		{
			activity.config = parser.getConfig();
			activity.handler.sendEmptyMessage(1);
		}
	}
}
