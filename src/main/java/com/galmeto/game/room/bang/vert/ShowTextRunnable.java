/*
 * Shows the panel's text view with the panel's pending visibility value. Its text joins the
 * message name and path with a full-width colon and is styled by buildNoticeText using the rank.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.MediaFile;

final class ShowTextRunnable implements Runnable {

	ShowTextRunnable(MessageQueueThread thread, MediaFile user) {
		this.thread = thread;
		this.user = user;
	}
	
	private final MessageQueueThread thread;
	private final MediaFile user;
	public final void run() {
		thread.panel.textView.setVisibility(thread.panel.pending);
		String text = user.name + "：" + user.path;
		thread.panel.textView.setText(BangPanel.buildNoticeText(thread.panel, text, user.rank));
	}
}
