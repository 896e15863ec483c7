/*
 * Restores the stock card and top bar when the room's popup panel closes, so they come back after
 * the gift or chat panel goes away.
 */
package com.galmeto.game.room.bang.overlay;

import android.text.TextUtils;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.chat.socket.SocketMessages;

final class BangDismissListener implements PopupWindow.OnDismissListener {

	final BangRoomFragment owner;

	BangDismissListener(BangRoomFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss() {
		owner.stockPanel.show();
		owner.bangPanel.show();
		// request the room info again while the room name is still missing
		if (owner.liveInfo != null
				&& TextUtils.isEmpty(owner.liveInfo.getRoomName())) {
			// A null liveInfo, as left by showRetryView, skips this request.
			owner.getPresenter().setSocketUrl(
					SocketMessages.buildRequest10010269());
		}
	}

}
