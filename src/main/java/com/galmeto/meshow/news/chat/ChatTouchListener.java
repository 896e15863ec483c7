/*
 * Touching the view closes the emoji and function panels. Returning false leaves the touch to the
 * view's own handling.
 */
package com.galmeto.meshow.news.chat;

import android.view.MotionEvent;
import android.view.View;

final class ChatTouchListener implements View.OnTouchListener {
	final ChatInputPanel host;
	ChatTouchListener(ChatInputPanel panel) {
		this.host = panel;
	}
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		host.hideEmoView();
		host.hideFunctionView();
		return false;
	}
}
