package com.galmeto.meshow.news.chat;

import android.view.View;

/**
 * Click handler of the photo button: picks a picture from the gallery.
 */
final class ChatInputToggleListener implements View.OnClickListener {
	final ChatInputPanel host;
	ChatInputToggleListener(ChatInputPanel panel) {
		this.host = panel;
	}
	
	@Override
	public final void onClick(View v) {
		host.pickGalleryPhoto();
	}
}
