/*
 * Intercepts touches on the input field. In full screen only guests are handled: they leave the
 * room, the field loses focus, the keyboard hides, and the touch is consumed. Other full-screen
 * touches pass through. Outside full screen every touch is consumed. On finger up, guests leave,
 * while other users hide the emoji view and toggle the keyboard.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.MotionEvent;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;

final class InputTouchListener implements View.OnTouchListener {
	final ChatInputPanel owner;

	InputTouchListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		boolean consumed = false;
		if (owner.parentPanel != null && owner.parentPanel.isFullScreen()) {
			if (AppState.getInstance().isGuest()) {
				owner.parentPanel.exitRoom();
				owner.inputText.clearFocus();
				CommonUtil.hideKeyboard(owner.activity, owner.inputText);
				consumed = true;
			}
		} else {
			if (motionEvent.getAction() == 1) {
				if (AppState.getInstance().isGuest()) {
					if (owner.parentPanel != null) {
						owner.parentPanel.exitRoom();
					}
					owner.inputText.clearFocus();
					CommonUtil.hideKeyboard(owner.activity, owner.inputText);
				} else {
					// Set before hiding the emoji view so that onHide does not collapse the chat
					// while the keyboard is coming up.
					owner.switchingToKeyboard = true;
					if (owner.emoView.isShown()) {
						owner.emoView.hide();
					}
					CommonUtil.toggleKeyboard(owner.activity);
				}
			}
			consumed = true;
		}
		return consumed;
	}
}
