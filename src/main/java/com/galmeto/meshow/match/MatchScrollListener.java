package com.galmeto.meshow.match;

import com.galmeto.meshow.family.MyScrollView;

/** Keeps the match page's scroll position, to restore it on resume. */
final class MatchScrollListener implements MyScrollView.ScrollListener {
	private final MatchInfoActivity activity;

	MatchScrollListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		activity.scrollOffset = t;
	}
}
