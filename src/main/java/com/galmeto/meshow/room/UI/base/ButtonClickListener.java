/*
 * Routes taps on the chat input panel's emoji, input and send buttons to the owning ChatInputPanel
 * by comparing the clicked view's id; any other id is ignored.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.meshow.room.ResourceIds.ViewIds;

final class ButtonClickListener implements View.OnClickListener {
	final ChatInputPanel owner;

	ButtonClickListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onClick(View view) {
		int viewId = view.getId();
		if (viewId == ViewIds.emo_btn) {
			owner.toggleEmo();
		} else if (viewId == ViewIds.input_btn) {
			owner.focusInput();
		} else if (viewId == ViewIds.send_btn) {
			ChatInputPanel.sendClick(owner);
		}
	}
}
