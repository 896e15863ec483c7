/*
 * Clickable reload tail of the star-rank error message. A click logs and calls loadRank on the
 * layout again, which repeats the connectivity check and the request.
 */
package com.galmeto.meshow.room.rank;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.kkcommon.util.DebugLog;

final class StarRankLinkSpan extends ClickableSpan {

	final RoomStarRankLayout.RankHandler handler;

	final RoomStarRankLayout layout;

	StarRankLinkSpan(RoomStarRankLayout.RankHandler adapter, RoomStarRankLayout layout) {
		this.handler = adapter;
		this.layout = layout;
	}

	@Override
	public final void onClick(View widget) {
		DebugLog.logInfo(RoomStarRankLayout.TAG, "txt onClick");
		layout.loadRank();
	}

}
