/*
 * On a long press of a row tagged with a MessageInfo, shows an option dialog offering to delete
 * that row or all rows.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.game.R;
import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.widget.OptionDialog;

final class NewsGroupItemLongClickListener implements View.OnLongClickListener {

	final NewsGroupNotify owner;

	NewsGroupItemLongClickListener(NewsGroupNotify fragment) {
		owner = fragment;
	}

	@Override
	public final boolean onLongClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			MessageInfo record = (MessageInfo) tag;
			OptionDialog option = new OptionDialog(owner);
			option.addItem(R.string.delete_account_btn, R.color.kk_standard_orange, new DeleteNewsClickListener(this,record,option))
			.addItem(R.string.kk_delete_all, R.color.kk_standard_orange, new NewsGroupDeleteAllClickListener(this,option))
			.show();
		}
		// Returning false reports the long click as not consumed, even after the dialog has been
		// shown.
		return false;
	}

}
