/*
 * Handles "remove from list" for a group chat row. It shows a confirmation dialog with a checkbox
 * and passes the builder to RemoveChatConfirmListener so the checkbox can be read on confirm, then
 * dismisses the option menu.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class RemoveChatClickListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final BaseRecord item;
	final OptionDialog dialog;
	
	RemoveChatClickListener(MessageBoxItemLongClickListener owner, BaseRecord item, OptionDialog dialog)
	{
	    super();
	    this.owner = owner;
	    this.item = item;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		KkDialog.Builder deleteBuilder = new KkDialog.Builder(owner.activity);
		deleteBuilder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		deleteBuilder.setMessage(R.string.kk_remove_from_list_sure);
		deleteBuilder.setCheckBox(true, " "+owner.activity.getString(R.string.kk_delete_all_chat_msg));
		// The builder itself is handed over, not the built dialog, because the confirm listener
		// asks it for the checkbox state.
		deleteBuilder.setPositiveButton(R.string.kk_remove, new RemoveChatConfirmListener(this, deleteBuilder));
		deleteBuilder.setNegativeButton(R.string.kk_cancel, null);
		deleteBuilder.create().show();
		dialog.dismiss();
	}
}
