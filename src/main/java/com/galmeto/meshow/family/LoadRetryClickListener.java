package com.galmeto.meshow.family;

import android.view.View;

/**
 * Loads the family list again after a failure.
 */
final class LoadRetryClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	LoadRetryClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.refreshFamily();
	}
}
