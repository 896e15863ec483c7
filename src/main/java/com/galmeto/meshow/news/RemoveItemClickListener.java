/*
 * Handles "delete" for a room record row. It shows a remove confirmation dialog that runs
 * RemoveItemConfirmListener on confirm and does nothing on cancel, then dismisses the option menu.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.model.BaseRecord;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class RemoveItemClickListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final BaseRecord item;
	/**
	 * The list position captured at long-press time; the confirm step removes the row at this
	 * index, so it must still point at the same row when the user confirms.
	 */
	final int position;
	final OptionDialog dialog;
	
	RemoveItemClickListener(MessageBoxItemLongClickListener owner, BaseRecord item, int position, OptionDialog dialog)
	{
	    super();
	    this.owner = owner;
	    this.item = item;
	    this.position = position;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		KkDialog.Builder builder = new KkDialog.Builder(owner.activity);
		builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		builder.setMessage(R.string.kk_remove_from_list_sure);
		builder.setPositiveButton(R.string.kk_remove, new RemoveItemConfirmListener(this));
		builder.setNegativeButton(R.string.kk_cancel, null);
		builder.create().show();
		dialog.dismiss();
	}
}
