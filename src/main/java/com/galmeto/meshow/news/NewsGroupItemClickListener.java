/*
 * Opens the name card of the user behind a tapped row, read from the MessageInfo kept as the
 * view's tag; untagged views are ignored.
 */
package com.galmeto.meshow.news;

import android.view.View;

import com.galmeto.kkcommon.group.message.MessageInfo;
import com.galmeto.kkcommon.util.CommonUtil;

final class NewsGroupItemClickListener implements View.OnClickListener {

	final NewsGroupNotify owner;

	NewsGroupItemClickListener(NewsGroupNotify fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			MessageInfo record = (MessageInfo) tag;
			CommonUtil.openNameCard(owner, record.getUserId(), false,false);
		}
	}

}
