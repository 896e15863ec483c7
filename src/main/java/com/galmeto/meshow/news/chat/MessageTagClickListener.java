/*
 * Sends a tap on a state icon to the host item's resend callback, but only when the view's tag is
 * a ChatMessage and a callback is set.
 */
package com.galmeto.meshow.news.chat;

import android.view.View;

import com.galmeto.kkcommon.group.message.ChatMessage;

final class MessageTagClickListener implements View.OnClickListener {
	final ChatMessageItem host;
	MessageTagClickListener(ChatMessageItem item) {
		this.host = item;
	}
	
	@Override
	public void onClick(View v) {
		if (v != null && v.getTag() instanceof ChatMessage
				&& host.callback != null) {
			host.callback.onResendRequested((ChatMessage) v.getTag());
		}
	}
}
