/*
 * Enables closeView while the input holds at least one character and disables it when the input is
 * empty.
 */
package com.galmeto.game.room.bang.vert;

import android.text.Editable;
import android.text.TextWatcher;

final class InputWatcher implements TextWatcher {

	final VertRoomFragment owner;

	InputWatcher(VertRoomFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			owner.closeView.setEnabled(true);
		} else {
			owner.closeView.setEnabled(false);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
