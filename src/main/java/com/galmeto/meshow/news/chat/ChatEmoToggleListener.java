package com.galmeto.meshow.news.chat;

import android.view.View;

/**
 * Click handler that only delegates to the panel's emoji-panel toggle.
 */
final class ChatEmoToggleListener implements View.OnClickListener {
	final ChatInputPanel host;
	ChatEmoToggleListener(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override
	public final void onClick(View v) {
		host.toggleEmoPanel();
	}
}
