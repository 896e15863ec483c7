/*
 * Callbacks RoomListAdapter fires for load-more offsets and room taps.
 */
package com.galmeto.meshow.main.game;

import com.galmeto.kkcommon.model.RoomNode;

public interface GameCateListener {

	public void onLoadMore(int start);
	
	public void onRoomClick(RoomNode globalId);
}
