/*
 * Fetches the signed-in QQ user's nickname and hands it to the server bind request. With no access
 * token it creates the shared QQAuth instance if needed and requests user info; the listener
 * stores the nickname, posts message 10088 and enqueues the bind. A missing nickname, a JSON error
 * or an SDK error posts message 10001014 with result -1 instead, while cancellation posts nothing.
 * With a token the lookup is skipped and the stored nickname is bound directly.
 */
package com.galmeto.game.room.openplatform.share;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.game.room.http.HttpManager;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqUserInfoFetcher implements SharePlatform {
	private int mode = 1;
	private static final String TAG = QqUserInfoFetcher.class.getName();
	private String nickname, accessToken = null, openId = null;

	public QqUserInfoFetcher(int mode, String token, String nickname) {
		super();
		this.mode = 1;
		this.accessToken = null;
		this.openId = null;
	}

	public void fetchUserInfo(final Context context) {
		if (TextUtils.isEmpty(accessToken)) {
			DebugLog.logInfo(TAG, "start get userinfo");
			// qqAuth is a static field on RoomDialogUtil, created on first use and reused by later
			// calls so they share the same token.
			if (RoomDialogUtil.qqAuth == null)
				RoomDialogUtil.qqAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", context);
			UserInfo qqUserInfo = new UserInfo(context, RoomDialogUtil.qqAuth.getQQToken());
			qqUserInfo.getUserInfo(new QqUserInfoListener());
		} else {
			// Message 10088 is posted before the bind request is queued, the same order used after
			// a successful lookup.
			MessageDispatcher.getInstance().send(new AppMessage(10088, 0, 0, null, null, null));

			HttpManager.getInstance().enqueueQqBind(nickname);
		}
	}

	private final class QqUserInfoListener implements IUiListener {

		@Override
		public void onComplete(Object obj) {
			// The SDK result is cast straight to JSONObject; without a nickname key the failure
			// message carries the stored nickname, which is still null if none was ever fetched.
			JSONObject response = (JSONObject) obj;
			DebugLog.logInfo(TAG, "oncomplete =" + response);
			try {
				if (response.has("nickname")) {
					nickname = response.getString("nickname");
					MessageDispatcher.getInstance().send(
							new AppMessage(10088, 0, 0, null, null, null));
					HttpManager.getInstance().enqueueQqBind(nickname);
				} else {
					MessageDispatcher.getInstance().send(
							new AppMessage(10001014, -1, -1, nickname, null, null));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.logError(TAG, "error=" + "get qq userinfo error");
				MessageDispatcher.getInstance().send(
						new AppMessage(10001014, -1, -1, nickname, null, null));
			}

		}

		@Override
		public void onError(UiError e) {
			DebugLog.logError(TAG, "error=" + e.toString());
			MessageDispatcher.getInstance().send(
					new AppMessage(10001014, -1, -1, nickname, null, null));
		}

		@Override
		public void onCancel() {
		}
	};
}
