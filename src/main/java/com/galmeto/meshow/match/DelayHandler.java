package com.galmeto.meshow.match;

import android.os.Handler;

/** Runs the match page's short-ranking update after the rows are laid out. */
final class DelayHandler extends Handler {
	private final MatchInfoActivity activity;

	DelayHandler(MatchInfoActivity activity) {
		this.activity = activity;
	}
}
