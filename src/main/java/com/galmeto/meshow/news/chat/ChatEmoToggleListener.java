package com.galmeto.meshow.news.chat;

import android.view.View;

/**
 * Click handler of the camera button: takes a picture.
 */
final class ChatEmoToggleListener implements View.OnClickListener {
	final ChatInputPanel host;
	ChatEmoToggleListener(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override
	public final void onClick(View v) {
		host.pickCameraPhoto();
	}
}
