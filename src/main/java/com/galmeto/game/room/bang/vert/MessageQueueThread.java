/*
 * Loops while panel.running, taking the next message from priorityQueue first and from normalQueue
 * only when the first is empty. It sets the click handler, posts a show through panel.handler,
 * sleeps five seconds and then posts a hide. When both queues are empty it waits on panel.lock. It
 * returns when running is false at that point or when the wait is interrupted.
 */
package com.galmeto.game.room.bang.vert;

import com.galmeto.kkcommon.model.MediaFile;

/**
 * Shows one queued message at a time in panel.textView, on this background thread.
 */
final class MessageQueueThread extends Thread {
	MessageQueueThread(BangPanel panel) {
		this.panel = panel;
	}
	
	final BangPanel panel;

	public final void run() {
		while (panel.running) {
			try {
				MediaFile user = null;
				boolean needWait = true;
				while (needWait) {
					user = panel.priorityQueue.poll();
					if (user == null) {
						user = panel.normalQueue.poll();
					}
					if (user == null) {
						synchronized (panel.lock) {
							if (!panel.running) {
								return;
							}
							try {
								// The queues are rechecked under the lock, so the wait is skipped
								// if an item arrived after the two polls.
								if (panel.priorityQueue.isEmpty() && panel.normalQueue.isEmpty()) {
									panel.lock.wait();
								}
							} catch (InterruptedException ie) {
								return;
							}
							needWait = true;
						}
					} else {
						needWait = false;
					}
				}
				final MediaFile finalUser = user;
				panel.textView.setOnClickListener(new ItemClickListener(this, finalUser));
				panel.handler.post(new ShowTextRunnable(this, finalUser));
				// An interrupt during this sleep is only logged; the hide post is skipped and the
				// loop rechecks running.
				Thread.sleep(5000);
				panel.handler.post(new HideViewRunnable(this));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
