/*
 * Deletes one room record once the user confirms. The local database row and the queued server
 * request are both keyed by the record's timestamp. The row at the saved position then leaves the
 * list, and the stored room message count drops by the number removed.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.http.HttpManager;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.task.ServerTask;

final class RemoveItemConfirmListener implements DialogInterface.OnClickListener
{
	final RemoveItemClickListener parent;
	
	RemoveItemConfirmListener(RemoveItemClickListener parent)
	{
	    super();
	    this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		MsgSheet msg = (MsgSheet) parent.item;
		parent.owner.activity.dbManager.deleteRoomMessage(null, GameSettings.getInstance().getUserId(), msg.getTimestamp());
		// When this returns null nothing is queued, but the local and list removals still happen.
		ServerTask task = HttpManager.getInstance().enqueueDeleteRoomMessage(2, msg.getTimestamp(), "1");
		if(task!=null)
			parent.owner.activity.roomInfoHelper.enqueue(task);
		int removedcount = parent.owner.activity.adapter.removeItemAt(parent.position);	
		GameSettings.getInstance().setRoomMessageCount(GameSettings.getInstance().getRoomMessageCount() - removedcount);
	}
}
