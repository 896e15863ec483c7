package com.galmeto.meshow.family;

import android.view.View;

/**
 * The family list's back button.
 */
final class LeftClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	LeftClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.finish();
	}
}
