package com.galmeto.meshow.news.chat;

import android.view.View;

import com.galmeto.kkcommon.util.CommonUtil;

/**
 * Click handler that hides the keyboard and the function area and flips the emoji panel between
 * shown and hidden.
 */
final class ChatPanelToggleListener implements View.OnClickListener {
	final ChatInputPanel host;
	ChatPanelToggleListener(ChatInputPanel panel) {
		this.host = panel;
	}

	@Override
	public final void onClick(View v) {
		CommonUtil.hideKeyboard(host.context, host.chatEdit);
		host.hideFunctionView();
		if(host.emoView.isShown()) {
			host.hideEmoView();
		} else {
			host.showEmoView();
		}
		// In audio mode, the mode-switch click handler is also run, with a null view.
		if(host.inputMode == ChatInputPanel.InputMode.AUDIO) {
			host.switchModeListener.onClick(null);
		}
	}
}
