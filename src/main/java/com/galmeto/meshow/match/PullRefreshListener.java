package com.galmeto.meshow.match;

/** A pull on the ranking loads it again. */
final class PullRefreshListener implements RefreshListener {
	private final MatchRankActivity activity;

	PullRefreshListener(MatchRankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		activity.refreshing = true;
		activity.loadRank();
	}
}
