package com.galmeto.meshow.match;

import android.view.View;

import com.galmeto.meshow.room.model.GuestInfo;

/** "Whole ranking" under the short ranking: opens the first play's ranking. */
final class FooterClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	FooterClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.matchList.isEmpty()) {
			MatchInfoActivity.openMatchRank(activity, (GuestInfo) activity.matchList.get(0));
		}
	}
}
