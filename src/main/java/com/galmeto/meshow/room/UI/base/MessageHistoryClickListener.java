/*
 * Opens the room message history screen on the private-chat tab, or exits the room instead when
 * AbstractRoomFragment.isUserLoggedIn() returns true.
 */
package com.galmeto.meshow.room.UI.base;

import android.content.Intent;
import android.view.View;

import com.galmeto.meshow.room.RoomMessageHistory;

final class MessageHistoryClickListener implements View.OnClickListener
{
	final AbstractRoomFragment room;
	MessageHistoryClickListener(AbstractRoomFragment roomFragment) {
		room = roomFragment;
	}
    @Override
    public final void onClick(View v)
    {
        // On true the room is exited and no history screen is started.
        if (AbstractRoomFragment.isUserLoggedIn())
        {
        	room.exitRoom();
            return;
        }

        Intent it = new Intent(room.getRoomActivity(), RoomMessageHistory.class);
        // The static listener is registered before launch so the history screen can hand messages
        // back to mRoomBase.
        RoomMessageHistory.setMessageListener(room.mRoomBase);
        it.putExtra("tab", 1);
        it.putExtra("start", (long) -1);

        // The nickname extra is added only when both the owner and its alias are non-null.
        if (room.mRoomOwner != null && room.mRoomOwner.getAlias() != null)
        {
            it.putExtra("nickname", room.mRoomOwner.getAlias());
        }
        // The result returns to the fragment under request code 3.
        room.startActivityForResult(it, 3);
        room.mPrivateProcesser.getRoomChatView().hideTip(8);
    }
}
