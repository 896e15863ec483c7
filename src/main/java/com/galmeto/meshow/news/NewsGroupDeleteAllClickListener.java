/*
 * Handles the delete-all entry of the long-press option dialog by asking for confirmation in a
 * KkDialog. Only the positive button deletes anything, through NewsGroupDeleteAllConfirmListener.
 * The cancel button just closes the confirmation.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.widget.KkDialog;
import com.galmeto.kkcommon.widget.OptionDialog;

final class NewsGroupDeleteAllClickListener implements View.OnClickListener {

	final NewsGroupItemLongClickListener longClickListener;
	final OptionDialog dialog;

	NewsGroupDeleteAllClickListener(NewsGroupItemLongClickListener longClickListener, OptionDialog dialog) {
		this.longClickListener = longClickListener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		KkDialog.Builder accountConfirmDialogBuilder = new KkDialog.Builder(longClickListener.owner);
		accountConfirmDialogBuilder.setMessage(R.string.kk_remove_all_news_sure);
		accountConfirmDialogBuilder.setPositiveColor(R.color.kk_custom_dialog_btn_stake_color);
		accountConfirmDialogBuilder.setPositiveButton(R.string.kk_delete_all, new NewsGroupDeleteAllConfirmListener(this));
		accountConfirmDialogBuilder.setNegativeButton(R.string.kk_cancel, null);
		accountConfirmDialogBuilder.create().show();
		// The option dialog closes as soon as the confirmation opens, so cancelling leaves neither
		// dialog on screen.
		dialog.dismiss();
	}

}
