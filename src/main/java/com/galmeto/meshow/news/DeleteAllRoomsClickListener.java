/*
 * Handles the "delete all rooms" choice in a room record's long-press menu. It opens a
 * confirmation dialog whose remove button runs DeleteAllRoomsConfirmListener and whose cancel
 * button does nothing.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class DeleteAllRoomsClickListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final OptionDialog dialog;
	
	DeleteAllRoomsClickListener(MessageBoxItemLongClickListener owner, OptionDialog dialog)
	{
	    super();
	    this.owner = owner;
	    this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		KkDialog.Builder builder = new KkDialog.Builder(owner.activity);
		builder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		builder.setMessage(R.string.kk_delete_all_room_msg);
		builder.setPositiveButton(R.string.kk_remove, new DeleteAllRoomsConfirmListener(this));
		builder.setNegativeButton(R.string.kk_cancel, null);
		builder.create().show();
		// The option menu closes right after the confirmation appears, so it is gone whichever
		// button is pressed next.
		dialog.dismiss();
	}
}
