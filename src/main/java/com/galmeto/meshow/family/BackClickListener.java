package com.galmeto.meshow.family;

import android.app.Activity;
import android.view.View;

/**
 * A family page's back button.
 */
final class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	BackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
