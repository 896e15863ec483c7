package com.galmeto.meshow.family;

import android.view.View;

/**
 * A member's more button: the quit menu.
 */
final class MoreClickListener implements View.OnClickListener {
	private final FamilyInfoActivity activity;

	MoreClickListener(FamilyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		FamilyInfoActivity.showQuitMenu(activity);
	}
}
