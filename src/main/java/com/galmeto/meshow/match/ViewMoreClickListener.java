package com.galmeto.meshow.match;

import android.view.View;

import com.galmeto.game.R;

/** Opens or folds the match's description. */
final class ViewMoreClickListener implements View.OnClickListener {
	private static final int FOLDED_LINES = 3;
	private final MatchInfoActivity activity;
	private boolean open;

	ViewMoreClickListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		open = !open;
		activity.matchInfoText.setMaxLines(open ? Integer.MAX_VALUE : FOLDED_LINES);
		activity.viewMoreText.setText(open ? R.string.meshowrest_match_view_less : R.string.meshowrest_match_view_more);
		activity.viewMoreIcon.setRotation(open ? 180 : 0);
	}
}
