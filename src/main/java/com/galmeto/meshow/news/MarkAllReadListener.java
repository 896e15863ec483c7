/*
 * Marks every group notice read for the current user under type 13 and key 0 in the database, then
 * updates the list to match and closes the option menu.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.GameSettings;
import com.galmeto.kkcommon.widget.OptionDialog;

final class MarkAllReadListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final OptionDialog dialog;
	
	MarkAllReadListener(MessageBoxItemLongClickListener owner, OptionDialog dialog)
	{
	    super();
	    this.owner = owner;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.activity.dbManager.markRead(GameSettings.getInstance().getUserId(), 13, 0L, true);
		owner.activity.adapter.markGroupNoticeRead();
		dialog.dismiss();
	}
}
