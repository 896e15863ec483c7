/*
 * Handles taps on the sunshine area. A guest is sent out of the room. A user holding sunshine
 * sends a sunshine request through the host's presenter and sets the notice flag, unless the fly
 * animation is still running; then the tap does nothing. A user holding none gets a toast.
 */
package com.galmeto.meshow.room.sunshine;

import com.galmeto.meshow.room.message.RoomMessageBuilder;
import android.view.View;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.room.ResourceIds;

final class SunshineClickListener implements View.OnClickListener {
	final SunshineController owner;

	SunshineClickListener(final SunshineController owner) {
		super();
		this.owner = owner;
	}

	public final void onClick(final View view) {
		if (AppState.getInstance().isGuest()) {
			owner.host.exitRoom();
		} else if (owner.selfNum > 0 && !owner.animating) {
			if (owner.host != null) {
				final String sunshineRequest = RoomMessageBuilder.buildSunshineRequest();
				owner.host.getPresenter().setSocketUrl(sunshineRequest);
				owner.waitingForResult = true;
				owner.host.setNoticeFlag();
			}
		} else if (owner.selfNum <= 0) {
			CommonUtil.showToastResId(owner.host.getRoomActivity(),
					ResourceIds.StringIds.noSunshine);
		}
	}
}
