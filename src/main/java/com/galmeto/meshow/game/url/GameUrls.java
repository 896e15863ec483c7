/*
 * Builds request URLs for the game entrance endpoint, each one a JSON parameter object appended to
 * the same base address. buildBaseParams supplies the platform, chat mode and device fields. Each
 * public method then adds its FuncTag and the profile user id, and some add paging bounds or the
 * session token. A JSONException is logged, and the URL is still returned with the fields put so
 * far.
 */
package com.galmeto.meshow.game.url;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;

import org.json.JSONException;
import org.json.JSONObject;

public final class GameUrls {

	public static String getEntranceUrl() {
		JSONObject parameter = buildBaseParams();
		try {
			parameter.put("FuncTag", 80010006);
			parameter.put("userId", CommonSetting.getInstance().getProfileUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.game.example:8080/game/entrance?parameter=" + parameter.toString();
	}
	
	public static String getPagedListUrl(int start, int count) {
		JSONObject parameter = buildBaseParams();
		try {
			parameter.put("FuncTag", 80010007);
			parameter.put("userId", CommonSetting.getInstance().getProfileUserId());
			// start and count are passed through as given, with no range check.
			parameter.put("start", start);
			parameter.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.game.example:8080/game/entrance?parameter=" + parameter.toString();
	}
	
	
	public static String getRecommendUrl() {
		JSONObject parameter = buildBaseParams();
		try {
			parameter.put("FuncTag", 80010008);
			parameter.put("userId", CommonSetting.getInstance().getProfileUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.game.example:8080/game/entrance?parameter=" + parameter.toString();
	}
	
	public static String getTokenUrl() {
		JSONObject parameter = buildBaseParams();
		try {
			parameter.put("FuncTag", 10003005);
			parameter.put("userId", CommonSetting.getInstance().getProfileUserId());
			// The only URL here that carries the session token.
			parameter.put("token", CommonSetting.getInstance().getSessionToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "http://api.game.example:8080/game/entrance?parameter=" + parameter.toString();
	}

	private static JSONObject buildBaseParams() {
		JSONObject parameter = new JSONObject();
		try {
			parameter.put("platform", 2);
			parameter.put("a", ChatRoomConfig.chatMode);
			// Integer.valueOf throws NumberFormatException for non-numeric device info. This
			// JSONException handler does not catch it, so it reaches the caller.
			parameter.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return parameter;
	}
}
