package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.widget.RoomEmoView;

final class EmoViewListener implements RoomEmoView.EmoPanelListener {
	final ChatInputPanel owner;

	EmoViewListener(ChatInputPanel panel) {
		owner = panel;
	}

	@Override
	public final void onShow() {
		if (owner.parentPanel != null) {
			// The height adjustment runs 50 ms later, not inside the callback.
			owner.emoView.postDelayed(new DelayedShowRunnable(this), 50L);
		}
	}

	@Override
	public final void onHide() {
		// Hiding collapses the chat unless `switchingToKeyboard` is set or the check box is still checked. `switchingToKeyboard`
		// is cleared on every hide.
		if (owner.parentPanel != null && !owner.switchingToKeyboard && !owner.emoCheck.isChecked()) {
			owner.parentPanel.refreshContentLayout();
			owner.hideChat();
			owner.parentPanel.postDelayedTip();
		}
		owner.switchingToKeyboard = false;
	}
}
