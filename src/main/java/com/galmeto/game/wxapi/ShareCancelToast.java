/*
 * Runnable that shows a toast joining the WeChat-share label and the share-cancelled text, using
 * the given WXEntryActivity as context and string source.
 */
package com.galmeto.game.wxapi;

import com.galmeto.game.R;
import com.galmeto.kkcommon.util.CommonUtil;

final class ShareCancelToast implements Runnable {
	final WXEntryActivity activity;

	ShareCancelToast(WXEntryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		CommonUtil.showToast(activity, activity.getString(R.string.kk_room_share_weixin)
				+ activity.getString(R.string.kk_room_share_cancel));
	}

}
