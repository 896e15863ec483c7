/*
 * Passes the room of a tapped row to the adapter's GameCateListener, if one is set. For the
 * load-more row getRoom returns null, so the listener can receive null.
 */
package com.galmeto.meshow.main.game;

import android.view.View;
import android.widget.AdapterView;

final class RoomItemClickListener implements AdapterView.OnItemClickListener {

	final GameRoomListAdapter adapter;
	
	RoomItemClickListener(GameRoomListAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (adapter.listener != null) {
			adapter.listener.onRoomClick(adapter.getRoom(position));
		}
	}

}
