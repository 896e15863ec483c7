package com.galmeto.meshow.family;

import android.view.View;

/**
 * The new-message flag opens the messages, as the right button it stands in for.
 */
final class NewsFlagClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	NewsFlagClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		new RightClickListener(family).onClick(v);
	}
}
