package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

import com.galmeto.meshow.UserSession;

/**
 * The screen-fly animation switch: keeps its state in the settings.
 */
final class ScreenFlySwitchListener implements CompoundButton.OnCheckedChangeListener {
	final RoomAnimationSet activity;

	ScreenFlySwitchListener(RoomAnimationSet activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		UserSession.getInstance().setScreenFlyOn(isChecked);
	}
}
