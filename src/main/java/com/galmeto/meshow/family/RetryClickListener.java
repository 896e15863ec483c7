package com.galmeto.meshow.family;

import android.view.View;

/**
 * Asks again for the user's family state after it failed.
 */
final class RetryClickListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	RetryClickListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadUserState();
	}
}
