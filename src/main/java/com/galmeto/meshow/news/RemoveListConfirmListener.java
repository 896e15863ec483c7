/*
 * Removes the group notice row once the user confirms. Notices are marked read and their sheet
 * removed under type 13 with key 0, every stored group notification is cleared, and the adapter
 * drops the row.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.im.group.ImManager;

final class RemoveListConfirmListener implements DialogInterface.OnClickListener
{
	final RemoveListClickListener parent;
	
	RemoveListConfirmListener(RemoveListClickListener parent)
	{
	    super();
	    this.parent = parent;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		parent.owner.activity.dbManager.markRead(GameSettings.getInstance().getUserId(), 13, 0L, true);
		parent.owner.activity.dbManager.removeSheet(parent.owner.activity, 13, 0L);
		ImManager.getInstance().getDbHelper().getGroupNotificationDatabase().clearAll();
		parent.owner.activity.adapter.removeGroupNoticeItem();
	}
}
