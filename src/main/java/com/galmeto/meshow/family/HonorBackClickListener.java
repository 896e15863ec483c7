package com.galmeto.meshow.family;

import android.view.View;

/**
 * The honor page's back button.
 */
final class HonorBackClickListener implements View.OnClickListener {
	private final FamilyHonor honor;

	HonorBackClickListener(FamilyHonor honor) {
		this.honor = honor;
	}

	@Override
	public void onClick(View v) {
		honor.finish();
	}
}
