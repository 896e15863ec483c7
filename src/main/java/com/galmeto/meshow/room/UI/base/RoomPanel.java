/*
 * Contract for a room panel that is also a DoneCallback. The host positions, sizes and offsets it.
 * It shows user lists and user menus, looks up members by id, and reports picks through
 * ItemSelectListener. Listeners for flyway names, the room player and panel callbacks are supplied
 * through setters.
 */
package com.galmeto.meshow.room.UI.base;

import android.view.View;

import com.galmeto.kkcommon.animation.DoneCallback;
import com.galmeto.kkcommon.model.RoomMember;
import com.galmeto.kkcommon.room.RoomPlayer;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.meshow.room.mic.MicManager.MicListCallback;

import java.util.ArrayList;

public interface RoomPanel extends DoneCallback {
	void setPosition(int x, int y);

	void setRoomId(long roomId);

	void setClickListener(View.OnClickListener listener);

	void showUserMenu(RoomMember member, int mode, int animMode);

	void showUserMenuAt(RoomMember member, int x, int y, int flags);

	void setFlywayListener(NameClickListener listener);

	void setRoomListener(RoomPlayer listener);

	void setCallback(PanelCallback callback);

	void setItemSelectListener(ItemSelectListener listener);

	void showUserList(ArrayList<RoomMember> members, int mode, int animMode);

	View getPanelView();

	RoomMember findUser(long userId);

	void setSize(int width, int height);

	void refreshPanel();

	void setOffset(int x, int y);

	MicListCallback getPanelModel();

	void dismissPanel();

	public interface ItemSelectListener {
		/**
		 * Receives both the picked position and the member at it.
		 */
		void onItemSelected(int position, RoomMember member);
	}

	public interface PanelCallback {
	}
}
