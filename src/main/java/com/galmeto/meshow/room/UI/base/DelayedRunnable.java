/*
 * When run, it posts empty message 793 to the fragment's handler with a 100 ms delay, so the
 * message is handled later on the handler's thread.
 */
package com.galmeto.meshow.room.UI.base;

final class DelayedRunnable implements Runnable {
	final AbstractRoomFragment fragment;

	DelayedRunnable(AbstractRoomFragment roomFragment) {
		fragment = roomFragment;
	}

	@Override
	public void run() {
		fragment.mHandler
				.sendEmptyMessageDelayed(793, 100L);
	}
}
