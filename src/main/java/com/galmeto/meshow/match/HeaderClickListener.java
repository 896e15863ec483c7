package com.galmeto.meshow.match;

import android.view.View;

import com.galmeto.meshow.room.model.GuestInfo;

/** A play's title row: opens that play's whole ranking. */
final class HeaderClickListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	HeaderClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		MatchInfoActivity.openMatchRank(activity, (GuestInfo) v.getTag());
	}
}
