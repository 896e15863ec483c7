/*
 * Switches the chat send button between two looks as the input text changes. Non-empty text gives
 * a 39dp-wide send button with 6dp side margins whose click goes to the panel's sendTextListener.
 * Empty text gives a wrap-content voice icon with 11dp margins whose click goes to
 * switchModeListener. The check runs after every edit, so clearing the field always brings back
 * the voice button.
 */
package com.galmeto.meshow.news.chat;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ChatSendButtonWatcher implements TextWatcher {
	final ChatInputPanel host;
	ChatSendButtonWatcher(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override public final void onTextChanged(CharSequence s, int start, int before, int count) {}
		
	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			// The layout params are changed in place, and the cast requires the button to sit
			// inside a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) host.sendButton
					.getLayoutParams();
			layoutParams.leftMargin = CommonUtil.dpToPx(host.context, 6);
			layoutParams.rightMargin = CommonUtil.dpToPx(host.context, 6);
			layoutParams.width = CommonUtil.dpToPx(host.context, 39);
			host.sendButton.setText(R.string.kk_group_send_str);
			host.sendButton
					.setBackgroundResource(R.drawable.kk_im_chat_send_bg);
			host.sendButton.setOnClickListener(host.sendTextListener);
		} else {
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) host.sendButton
					.getLayoutParams();
			layoutParams.leftMargin = CommonUtil.dpToPx(host.context, 11);
			layoutParams.rightMargin = CommonUtil.dpToPx(host.context, 11);
			layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			// The text is cleared so the voice background shows without a label.
			host.sendButton.setText("");
			host.sendButton
					.setBackgroundResource(R.drawable.kk_im_chat_send_voice);
			host.sendButton.setOnClickListener(host.switchModeListener);
		}
	}
}
