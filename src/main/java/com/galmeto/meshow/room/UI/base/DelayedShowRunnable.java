/*
 * Posted when the emoji view shows; calls adjustChatHeight(0) on the panel's parent.
 */
package com.galmeto.meshow.room.UI.base;

final class DelayedShowRunnable implements Runnable {
	final EmoViewListener owner;

	DelayedShowRunnable(EmoViewListener listener) {
		owner = listener;
	}

	@Override
	public final void run() {
		owner.owner.parentPanel.adjustChatHeight(0);
	}
}
