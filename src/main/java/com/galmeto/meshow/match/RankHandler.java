package com.galmeto.meshow.match;

import android.os.Handler;
import android.os.Message;

import com.galmeto.game.R;

import java.util.ArrayList;

/**
 * The ranking's replies on the UI thread: 22 brings the rows (obj) with the total (arg2), 23 a
 * failure. A failure while rows are shown keeps them and only says so.
 */
final class RankHandler extends Handler {
	private final MatchRankActivity activity;

	RankHandler(MatchRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.refreshing = false;
		switch (msg.what) {
		case 22:
			activity.adapter.setData((ArrayList) msg.obj);
			if (activity.adapter.getCount() > 0) {
				activity.progressBar.hideAll();
			} else {
				activity.showProgressMessage(R.string.meshowrest_match_rank_none);
			}
			break;
		case 23:
			if (activity.adapter.getCount() > 0) {
				activity.progressBar.hideAll();
			} else {
				activity.showProgressMessage(R.string.kk_load_failed);
			}
			break;
		default:
			break;
		}
	}
}
