package com.galmeto.meshow.dynamic;

import android.view.KeyEvent;
import android.view.View;

/** The back button of the video dynamic page does what the back key does. */
final class MvBackButtonListener implements View.OnClickListener {
	private final UserDynamicNewMV activity;

	MvBackButtonListener(UserDynamicNewMV activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
