package com.galmeto.meshow.family;

import android.view.View;

/**
 * The sign-in prompt's cancel.
 */
final class InfoPopCancelListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	InfoPopCancelListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popLayerManager.dismiss();
	}
}
