/*
 * Hides the panel's text view; the message thread posts this to the panel handler once a message's
 * five-second display ends.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

final class HideViewRunnable implements Runnable {

	HideViewRunnable(MessageQueueThread thread) {
		this.thread = thread;
	}
	
	private final MessageQueueThread thread;
	public final void run() {
		thread.panel.textView.setVisibility(View.GONE);
	}
}
