/*
 * Refreshes the owner view through updateSimple when a message with what code 2 carries a
 * UserProfile.
 */
package com.galmeto.game.room.bang.vert;

import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.model.UserProfile;

final class InfoMessageHandler extends Handler {
	InfoMessageHandler(VertfullInfoView owner) {
		this.owner = owner;
	}

	private final VertfullInfoView owner;

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			UserProfile user = (UserProfile) msg.obj;
			// A null profile is ignored, and any other what code falls through the switch with no
			// effect.
			if (user != null) {
				owner.updateSimple(user);
			}
			break;
		}
	}
}
