/*
 * Runs after the user confirms deleting every room record. It clears them from the local database
 * for the current user and queues a server delete request when one is built. It then removes them
 * from the list and lowers the stored room message count.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.task.ServerTask;

final class DeleteAllRoomsConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteAllRoomsClickListener parent;
	
	DeleteAllRoomsConfirmListener(DeleteAllRoomsClickListener parent)
	{
	    super();
	    this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.owner.activity.dbManager.deleteAllRoomMessages(null, GameSettings.getInstance().getUserId());
		ServerTask task = HttpManager.getInstance().enqueueDeleteRoomMessage(1, 0L, "0");
		if (task != null)
			parent.owner.activity.roomInfoHelper.enqueue(task);
		// removeRoomItems() returns how many rows it dropped, and that number is subtracted from
		// the saved count; for example, 7 stored minus 3 removed leaves 4.
		int aroomcount = parent.owner.activity.adapter.removeRoomItems();
		GameSettings.getInstance().setRoomMessageCount(GameSettings.getInstance().getRoomMessageCount() - aroomcount);     
	}
}
