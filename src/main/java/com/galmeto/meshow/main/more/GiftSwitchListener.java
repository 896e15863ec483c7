package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

import com.galmeto.meshow.UserSession;

/**
 * The gift animation switch: keeps its state in the settings.
 */
final class GiftSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final RoomAnimationSet activity;

	GiftSwitchListener(RoomAnimationSet activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		UserSession.getInstance().setGiftAnimationOn(isChecked);
	}
}
