package com.galmeto.meshow.news.chat;

import android.view.View;

/**
 * Click handler that only delegates to the panel's input-mode toggle.
 */
final class ChatInputToggleListener implements View.OnClickListener {
	final ChatInputPanel host;
	ChatInputToggleListener(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override
	public final void onClick(View v) {
		host.toggleInputMode();
	}
}
