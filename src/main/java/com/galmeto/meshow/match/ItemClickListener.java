package com.galmeto.meshow.match;

import android.view.View;

/** A rank row on the match page: opens the anchor's room. */
final class ItemClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	ItemClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		RankListAdapter.openRoom(activity, v);
	}
}
