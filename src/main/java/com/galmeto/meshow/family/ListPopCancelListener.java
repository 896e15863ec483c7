package com.galmeto.meshow.family;

import android.view.View;

/**
 * The sign-in prompt's cancel.
 */
final class ListPopCancelListener implements View.OnClickListener {
	private final ActivityFamily family;

	ListPopCancelListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.popLayerManager.dismiss();
	}
}
