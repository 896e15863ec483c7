/*
 * Handles each hot-rank page response. A zero result code appends the parsed group to the
 * controller. Every response, success or failure, ends the pull-to-refresh animation.
 */
package com.galmeto.meshow.main.find;

import com.galmeto.game.R;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.request.ResultCallback;
import com.galmeto.meshow.game.parser.HotRankListParser;

import java.text.SimpleDateFormat;

final class HotLoadCallback implements ResultCallback
{
	private final HotUserController controller;
	
	HotLoadCallback(HotUserController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onResult(JsonParser parser)
	{
		// The cast requires the request to have been built with a HotRankListParser; any other
		// parser throws ClassCastException.
		final HotRankListParser gameParser = (HotRankListParser) parser;
		if (gameParser.getResultCode() == 0)
		{
			controller.appendPage(gameParser.getRankHolder());
		}
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String date = sdf.format(System.currentTimeMillis());
		controller.activity.getString(R.string.last_update, date);
		controller.refreshView.finishRefresh();
	}
}
