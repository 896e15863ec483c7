/*
 * Answers the page's request for one userinfo entry by calling gameAPIJS.dataProperty with a JSON
 * string of key and data. An empty key, or a key absent from userinfo, makes no call.
 */
package com.galmeto.meshow;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.DebugLog;

final class DataPropertyRunnable implements Runnable {
	final ActionWebview.GameInterface gameInterface;
	final String key;

	DataPropertyRunnable(ActionWebview.GameInterface gameInterface, String key) {
		this.gameInterface = gameInterface;
		this.key = key;
	}

	@Override
	public final void run() {
		DebugLog.logInfo(ActionWebview.TAG, "key=" + this.key);
		if (!TextUtils.isEmpty(key) && gameInterface.outer.userinfo.containsKey(key)) {
			String value = gameInterface.outer.userinfo.get(key);
			// escape key and value for a JSON string inside a single-quoted JS literal
			String data = escapeForJsonInJs(String.valueOf(value));
			// A null value reaches the escaper as the text "null" through String.valueOf.
			String jsUrl = "javascript:gameAPIJS.dataProperty('{\"key\":\"" + escapeForJsonInJs(key) + "\",\"data\":\"" + data + "\"}')";
			DebugLog.logInfo(ActionWebview.TAG, "loadJsUrl =" + jsUrl);
			gameInterface.outer.webView.loadUrl(jsUrl);
		}
	}

	/**
	 * Keeps ASCII letters and digits and turns every other char into a backslash-u escape padded
	 * to four hex digits. For example, '-' is appended as two backslashes then u002d; the
	 * single-quoted JS literal reduces that to one backslash, and JSON decodes it back to '-'.
	 * This stops quotes from breaking out of either layer.
	 */
	private static String escapeForJsonInJs(String s) {
		StringBuilder sb = new StringBuilder(s.length() * 2);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\\\u");
				for (int j = hex.length(); j < 4; j++) {
					sb.append('0');
				}
				sb.append(hex);
			}
		}
		return sb.toString();
	}
}
