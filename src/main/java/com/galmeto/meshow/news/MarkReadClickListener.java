package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.model.MsgSheet;
import com.galmeto.kkcommon.widget.OptionDialog;

/**
 * Marks one group chat read, keyed by getGroupId(), in storage and then in the list.
 */
final class MarkReadClickListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final BaseRecord item;
	final OptionDialog dialog;
	
	MarkReadClickListener(MessageBoxItemLongClickListener owner, BaseRecord item, OptionDialog dialog)
	{
	    super();
	    this.owner = owner;
	    this.item = item;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The same getGroupId() value must key both the database and adapter so they stay in step.
		owner.activity.dbManager.markRead(GameSettings.getInstance().getUserId(), 12, ((MsgSheet)item).getGroupId(), true);
		owner.activity.adapter.markedGroupChatRead(((MsgSheet)item).getGroupId());
		dialog.dismiss();
	}
}
