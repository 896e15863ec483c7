/*
 * Clickable text that requests a rank again: it hides the layout's list, shows the loading bar and
 * loading text, then asks HttpManager.followUser for the layout's roomId and rankType.
 */
package com.galmeto.meshow.room.rank;

import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.kkcommon.task.ServerTask;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.http.HttpManager;

final class RoomRankLinkSpan extends ClickableSpan {

	final RoomRankLayout.RankHandler adapter;

	final RoomRankLayout layout;

	RoomRankLinkSpan(RoomRankLayout.RankHandler adapter, RoomRankLayout layout) {
		this.adapter = adapter;
		this.layout = layout;
	}

	@Override
	public final void onClick(View widget) {
		DebugLog.logInfo(RoomRankLayout.TAG, "txt onClick");
		layout.rankListView.setVisibility(View.GONE);
		layout.loadingBar.setVisibility(View.VISIBLE);
		layout.emptyText.setVisibility(View.VISIBLE);
		layout.emptyText.setText(R.string.kk_loading_rank);
		ServerTask task = HttpManager.getInstance().followUser(layout.roomId, layout.rankType);
		// A null task means no request was made, so nothing is added to rankRequester.
		if (task != null) {
			layout.rankRequester.add(task);
		}
	}

}
