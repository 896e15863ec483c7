/*
 * Applies a key/value update from the page to the activity's userinfo map and mirrors the known
 * keys into AppState. Nothing happens if the key or value is empty.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDispatcher;
import com.galmeto.kkcommon.util.DebugLog;

final class UserInfoUpdateRunnable implements Runnable {
	final ActionWebview.GameInterface gameInterface;
	final String value;
	final String key;

	UserInfoUpdateRunnable(ActionWebview.GameInterface gameInterface, String key, String value) {
		this.gameInterface = gameInterface;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			// Only keys already in userinfo are replaced; a new key is not added, but the AppState
			// updates below still run.
			if (gameInterface.outer.userinfo.containsKey(key)) {
				gameInterface.outer.userinfo.remove(key);
				gameInterface.outer.userinfo.put(key, value);
			}

			// The keys are checked one by one, so only one branch can match. A value that does not
			// parse, such as "abc", is only logged and leaves AppState unchanged.
			if (key.equals("sex")) {
				try {
					AppState.getInstance().setSex(Integer.valueOf(value).intValue());
				} catch (Exception e) {
					DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
				}
			}

			if (key.equals("nickName")) {
				AppState.getInstance().setNickName(value);
			}

			// Message 10091 is sent only after setMoney succeeds. A parse failure sends no
			// event.
			if (key.equals("currentMoney")) {
				try {
					AppState.getInstance().setMoney(Long.valueOf(value).longValue());
					MessageDispatcher.getInstance().send(new AppMessage(10091, 0, 0, null, null, null));
				} catch (Exception e) {
					DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
				}
			}
			// richLv and vipType use the same parse-or-log pattern as sex, setting the rich level
			// and VIP type.
			if (key.equals("richLv")) {
				try {
					AppState.getInstance().setRichLevel(Integer.valueOf(value).intValue());
				} catch (Exception e) {
					DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
				}
			}
			if (key.equals("vipType")) {
				try {
					AppState.getInstance().setVipType(Integer.valueOf(value).intValue());
				} catch (Exception e) {
					DebugLog.logInfo(ActionWebview.TAG, "js return value error:" + value);
				}
			}
		}
	}
}
