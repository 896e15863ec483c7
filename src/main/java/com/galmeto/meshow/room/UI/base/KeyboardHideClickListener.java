/*
 * For a guest with a parent panel, a click leaves the room, unchecks emoCheck and hides the
 * keyboard; for anyone else it does nothing.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;

final class KeyboardHideClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	KeyboardHideClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		if (AppState.getInstance().isGuest() && owner.parentPanel != null) {
			owner.parentPanel.exitRoom();
			owner.emoCheck.setChecked(false);
			CommonUtil.hideKeyboard(owner.activity, owner.inputText);
		}
	}
}
