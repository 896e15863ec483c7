/*
 * Handles "remove from list" for the group notice row. It shows a confirmation dialog that runs
 * RemoveListConfirmListener on confirm and nothing on cancel, then closes the option menu.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class RemoveListClickListener implements View.OnClickListener
{
	final MessageBoxItemLongClickListener owner;
	final OptionDialog dialog;
	
	RemoveListClickListener(MessageBoxItemLongClickListener owner, OptionDialog dialog)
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
		builder.setMessage(R.string.kk_remove_from_list_sure);
		builder.setPositiveButton(R.string.kk_remove, new RemoveListConfirmListener(this));
		builder.setNegativeButton(R.string.kk_cancel, null);
		builder.create().show();
		// Dismissed after show(), so the confirmation stays on screen while the menu goes.
		dialog.dismiss();
	}
}
