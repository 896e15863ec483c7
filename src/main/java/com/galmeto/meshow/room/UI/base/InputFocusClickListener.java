/*
 * When the panel is enabled, a tap sends guests out through exitRoom when a parent panel exists.
 * Otherwise it focuses the input field and checks emoCheck.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.meshow.AppState;

final class InputFocusClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	InputFocusClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		if (owner.enabled) {
			if (AppState.getInstance().isGuest() && owner.parentPanel != null) {
				owner.parentPanel.exitRoom();
			} else {
				owner.inputText.requestFocus();
				owner.emoCheck.setChecked(true);
			}
		}
	}
}
