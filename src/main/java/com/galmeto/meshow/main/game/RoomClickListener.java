/*
 * Passes the RoomNode tagged on a clicked room cell to the adapter's listener; if no listener is
 * set, the click is ignored.
 */
package com.galmeto.meshow.main.game;

import android.view.View;

import com.galmeto.kkcommon.model.RoomNode;

final class RoomClickListener implements View.OnClickListener {
	final RoomListAdapter adapter;

	RoomClickListener(RoomListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		if (adapter.loadMoreListener != null) {
			adapter.loadMoreListener.onRoomClick((RoomNode) v.getTag());
		}
	}
}
