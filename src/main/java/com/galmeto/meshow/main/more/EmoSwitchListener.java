package com.galmeto.meshow.main.more;

import android.widget.CompoundButton;

import com.galmeto.meshow.UserSession;

/**
 * The emoticon animation switch: keeps its state in the settings.
 */
final class EmoSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final RoomAnimationSet activity;

	EmoSwitchListener(RoomAnimationSet activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		UserSession.getInstance().setEmoAnimationOn(isChecked);
	}
}
