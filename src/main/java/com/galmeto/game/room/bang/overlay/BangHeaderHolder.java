/*
 * Loading controller for the bang room. When the base asks for a background resource, it starts a
 * blurred load of the room's large thumbnail and returns 0.
 */
package com.galmeto.game.room.bang.overlay;

import android.view.View;
import android.view.ViewStub;

import com.galmeto.game.room.GameRoomBase;
import com.galmeto.game.room.bang.vert.BangHeaderBase;
import com.galmeto.game.room.bang.vert.RoomListCache;
import com.galmeto.kkcommon.model.RoomNode;

final class BangHeaderHolder extends BangHeaderBase {

	final BangRoomFragment owner;

	BangHeaderHolder(BangRoomFragment owner, GameRoomBase clicker, View view, ViewStub mReloadStub) {
		super(clicker, view, mReloadStub);
		this.owner = owner;
	}

	@Override
	protected final int getBackgroundRes() {
		// owner is still unset while the base constructor runs start(0).
		if (owner != null && owner.imageLoader != null) {
			// The room node is looked up in the shared RoomListCache by the fragment's room id. If
			// no node is cached, no blur load starts.
			RoomNode node = RoomListCache.getInstance().findByUserId(owner.getRoomId());
			if (node != null) {
				owner.imageLoader.loadBlur(node.getRoomBigThumb(), new BangBitmapCallback(this));
			}
		}
		return 0;
	}
}
