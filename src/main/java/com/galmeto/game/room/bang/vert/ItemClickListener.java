/*
 * Click handler bound to the panel's text view for one shown message; it passes that MediaFile to
 * the panel listener's onMessage and does nothing when no listener is set.
 */
package com.galmeto.game.room.bang.vert;

import android.view.View;

import com.galmeto.kkcommon.model.MediaFile;

final class ItemClickListener implements View.OnClickListener {
	ItemClickListener(MessageQueueThread thread, MediaFile user) {
		this.thread = thread;
		this.user = user;
	}

	private final MessageQueueThread thread;
	private final MediaFile user;

	public final void onClick(View v) {
		if (thread.panel.listener != null) {
			thread.panel.listener.onMessage(user);
		}
	}
}
