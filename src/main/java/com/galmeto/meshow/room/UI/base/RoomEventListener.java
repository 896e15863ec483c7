/*
 * Reacts to mic events. A mic request stops the video player, a release shows the live dialog, and
 * an error passes its reason to BaseKKRoom.playStream.
 */
package com.galmeto.meshow.room.UI.base;

import com.galmeto.kkcommon.play.VideoManager;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.mic.MicManager;

final class RoomEventListener implements MicManager.MicEventListener {
	final AbstractRoomFragment fragment;

	RoomEventListener(AbstractRoomFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onMicRequested() {
		fragment.getRoomActivity();
		VideoManager.getInstance().stopPlayer();
	}

	@Override
	public final void onMicResult(int state) {
		// State 2 closes an open panel if there is one and otherwise hides the footer. State 1
		// always hides the footer, and any other state does nothing.
		if (state == 2) {
			if (AbstractRoomFragment.hasOpenPanel(fragment)) {
				AbstractRoomFragment.closeOpenPanel(fragment);
			} else {
				fragment.hideFooter();
			}
		} else if (state == 1) {
			fragment.hideFooter();
		}
	}

	@Override
	public final void onMicError(String reason) {
		fragment.getRoomActivity();
		BaseKKRoom.playStream(reason);
	}

	@Override
	public final void onMicReleased() {
		fragment.showLiveDialog();
	}
}
