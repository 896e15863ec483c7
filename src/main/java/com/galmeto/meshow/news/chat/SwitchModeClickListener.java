/*
 * Toggles the panel between text and voice input. Each click flips inputMode, shows either the
 * edit box or the record button, and sets the send button icon to the other mode: keyboard while
 * in AUDIO, voice while in TXT. Both branches hide the keyboard, the emoticon panel and the
 * function panel. INVISIBLE rather than GONE keeps each hidden view's layout space.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

final class SwitchModeClickListener implements View.OnClickListener {
	final ChatInputPanel panel;

	SwitchModeClickListener(ChatInputPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		DebugLog.logVerbose(ChatInputPanel.TAG, "switchToAudioListener onClick");
		switch (panel.inputMode) {
		case TXT:
			panel.inputMode = ChatInputPanel.InputMode.AUDIO;
			panel.sendButton.setText("");
			panel.sendButton.setBackgroundResource(R.drawable.kk_im_chat_send_keyboard);
			panel.chatEdit.setVisibility(View.INVISIBLE);
			panel.recordButton.setVisibility(View.VISIBLE);
			CommonUtil.hideKeyboard(panel.context, panel.chatEdit);
			panel.hideEmoView();
			panel.hideFunctionView();
			break;
		case AUDIO:
			panel.inputMode = ChatInputPanel.InputMode.TXT;
			panel.sendButton.setText("");
			panel.sendButton.setBackgroundResource(R.drawable.kk_im_chat_send_voice);
			panel.chatEdit.setVisibility(View.VISIBLE);
			panel.recordButton.setVisibility(View.INVISIBLE);
			CommonUtil.hideKeyboard(panel.context, panel.chatEdit);
			panel.hideEmoView();
			panel.hideFunctionView();
			break;
		}
	}
}
