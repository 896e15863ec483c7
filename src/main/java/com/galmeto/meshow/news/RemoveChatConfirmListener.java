/*
 * Removes a group chat from the message list once the user confirms. The chat is marked read and
 * its sheet removed from the database under type 12 and its group id. Its stored group messages
 * are cleared if the checkbox was ticked, and the adapter drops the row with the same id.
 */
package com.galmeto.meshow.news;

import android.content.DialogInterface;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.im.group.ImManager;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.kkcommon.widget.KkDialog;

final class RemoveChatConfirmListener implements DialogInterface.OnClickListener
{
	final RemoveChatClickListener parent;
	final KkDialog.Builder dialog;
	
	RemoveChatConfirmListener(RemoveChatClickListener parent, KkDialog.Builder dialog)
	{
	    super();
	    this.parent = parent;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(DialogInterface dialogInterface, int which)
	{
		// Marked read before removal, both keyed by getGroupId(), the same key the list uses.
		parent.owner.activity.dbManager.markRead(GameSettings.getInstance().getUserId(), 12, ((MsgSheet)parent.item).getGroupId(), true);					
		parent.owner.activity.dbManager.removeSheet(parent.owner.activity, 12, ((MsgSheet)parent.item).getGroupId());
		// The checkbox state is read from the builder that made the dialog, as it stands when the
		// button is pressed.
		if (dialog.isCheckBoxChecked())
		{
			DebugLog.logVerbose(parent.owner.activity.tag, "News mBuilder.isChecked()");
			ImManager.getInstance().getDbHelper().getGroupMessageDatabase(((MsgSheet)parent.item).getGroupId()).clearMessages();
		}
		parent.owner.activity.adapter.removeGroupChatItem(((MsgSheet)parent.item).getGroupId());	
	}
}
