package com.galmeto.meshow.match;

import android.view.View;

/** The login prompt's cancel. */
final class PopupCancelListener implements View.OnClickListener {
	private final MatchInfoActivity activity;

	PopupCancelListener(MatchInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupLayout.dismiss();
	}
}
