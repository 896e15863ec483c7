/*
 * Handles the outcome of Weibo authorization. The Bundle method reads access_token, expires_in and
 * uid, stores them in GameSettings, then asks WeiboShareHelper to share; the no-argument method
 * only logs, and both exception overloads log and toast auth_failed.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.Context;
import android.os.Bundle;

import com.galmeto.game.GameSettings;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

public class WeiboAuthListener implements com.weibo.sdk.android.f {

	private static final String TAG = WeiboAuthListener.class.getSimpleName();
	private Context context;
	private WeiboShareHelper callback;
	
	public WeiboAuthListener(Context context, WeiboShareHelper callback) {
		// Both arguments are required; a null fails here instead of later inside a callback.
		if (context == null || callback == null) {
			throw new NullPointerException("init fail.");
		}
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void a() {
		DebugLog.logInfo(TAG, "Auth cancel");
	}

	@Override
	public void a(Bundle values) {// 取得认证后返回的信息
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");
		String uid = values.getString("uid");
		DebugLog.logInfo(TAG, "Share uid =" + uid);
		// A missing or non-numeric expires_in makes Integer.valueOf throw, so no credentials are
		// saved, but the exception is only printed and the share below still runs.
		try {
			GameSettings.getInstance().setWeiboCredentials(uid, token, Integer.valueOf(expires_in));
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.share(context);
	}

	@Override
	public void a(com.weibo.sdk.android.h e) {
		DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
		CommonUtil.showToast(context, context.getString(ResourceIds.StringRes.auth_failed));
	}

	@Override
	public void a(com.weibo.sdk.android.i e) {
		DebugLog.logError(TAG, "WeiboDialogError=" + e.getMessage());
		CommonUtil.showToast(context, context.getString(ResourceIds.StringRes.auth_failed));
	}
}
