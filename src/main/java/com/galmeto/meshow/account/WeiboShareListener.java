/*
 * Passed to RoomDialogUtil.uploadToWeibo by showShareDialog, and only logs. The method taking the
 * exception writes an error line; the one taking a string writes an info line.
 */
package com.galmeto.meshow.account;

import com.galmeto.kkcommon.util.DebugLog;

final class WeiboShareListener implements com.weibo.sdk.android.net.e {

	private final WeiboLoginCallback owner;

	WeiboShareListener(WeiboLoginCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void a(com.weibo.sdk.android.i exception) {
		DebugLog.logError("WeiboLoginer", "share falied=="
				+ exception.toString());
	}

	@Override
	public final void a(String response) {
		DebugLog.logInfo("WeiboLoginer", "share onComplete");
	}
}
