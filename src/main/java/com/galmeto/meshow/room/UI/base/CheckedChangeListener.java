/*
 * Copies the check box state into the panel's input mode for non-guest users; for guests the
 * change is ignored and the input mode stays as it is.
 */
package com.galmeto.meshow.room.UI.base;

import android.widget.CompoundButton;

import com.galmeto.meshow.AppState;

final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	final ChatInputPanel owner;

	CheckedChangeListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (!AppState.getInstance().isGuest()) {
			owner.setInputMode(isChecked);
		}
	}
}
