package com.galmeto.meshow.family;

import android.view.View;

/**
 * A tap on the title brings the family grid back to its top.
 */
final class TitleClickListener implements View.OnClickListener {
	private final ActivityFamily family;

	TitleClickListener(ActivityFamily family) {
		this.family = family;
	}

	@Override
	public void onClick(View v) {
		family.familyGrid.setSelection(0);
	}
}
