/*
 * Static builders that each return one outgoing protocol message as a JSON string. A numeric
 * MsgTag selects the request; most messages also carry platform 2 and softVersion 10030. Callers
 * send the string unchanged, as HeartbeatTask does through the messenger's worker. A JSONException
 * from put is caught and printed rather than thrown, so the returned text holds the keys added
 * before the failure.
 */
package com.galmeto.kkplugin.message;

import android.text.TextUtils;

import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkplugin.PluginManager;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageBuilder {

	/**
	 * Carries only the tag, platform and version. A new object is built on each call, so every
	 * timer tick gets its own string.
	 */
	public static String heartbeatMsg() {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010299);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * The caller's giftVersion is copied unchanged into the message. Unlike most builders here, no
	 * platform key is added.
	 */
	public static String giftListMsg(int giftVersion) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010207);
			object.put("giftVersion", giftVersion);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Both indices are written as given. The builder does not check their order or sign.
	 */
	public static String rangeQueryMsg(int startIndex, int endIndex) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010206);
			object.put("platform", 2);
			object.put("startIndex", startIndex);
			object.put("endIndex", endIndex);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Worked examples of the roomMode mapping: roomMode 1 sends 4, roomMode 2 sends 5, and 0 or 7
	 * falls to the default and sends 3. screenType is passed through unchanged. liveType,
	 * forceClean and platform are fixed.
	 */
	public static String roomEnterMsg(int screenType, int roomMode, int roomSource) {
		JSONObject object = new JSONObject();
		// 房间类型换算为协议中的 roomMode，其余类型按 3 处理
		int roomModeMsg = 3;
		switch (roomMode) {
			case 1:
				roomModeMsg = 4;
				break;
			case 2:
				roomModeMsg = 5;
				break;
			default:
				break;
		}
		try {
			object.put("screenType", screenType);
			object.put("MsgTag", 10010210);
			object.put("liveType", 2);
			object.put("roomMode", roomModeMsg);
			object.put("forceClean", 1);
			object.put("platform", 2);
			object.put("roomSource", 10);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * 发送聊天信息
	 * @param dUserId 对方用户id
	 * @param content 要发送的聊天信息文本内容
     */
	public static String chatMsg(int chatType, long dUserId, String content) {
		// contentType is always 1. chatType and dUserId are written as given. content goes in
		// unchanged.
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010209);
			object.put("chatType", chatType);
			object.put("dUserId", dUserId);
			object.put("contentType", 1);
			object.put("content", content);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String userInfoMsg(long userId) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010223);
			object.put("userId", userId);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Optional keys depend on caller input and on PluginManager state at build time. password is
	 * added only if non-empty. userId and token are added only if a token exists. guestId is added
	 * only for a guest with a positive userId. For example, a guest with userId 42 and a token
	 * gets both userId 42 and guestId 42.
	 */
	public static String joinRoomMsg(long roomId, String password) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010201);
			object.put("roomId", roomId);
			if (!TextUtils.isEmpty(password))
				object.put("password", password);
			object.put("platform", 2);
			if (PluginManager.getInstance().getToken() != null){
				object.put("userId", PluginManager.getInstance().getUserId());
				object.put("token", PluginManager.getInstance().getToken());
			}
			if (PluginManager.getInstance().isGuest() && PluginManager.getInstance().getUserId() > 0L){
				object.put("guestId", PluginManager.getInstance().getUserId());
			}
			// appId is read from ChatRoomConfig.chatMode each time the message is built. A later
			// change to that setting affects only messages built after it.
			object.put("appId", ChatRoomConfig.chatMode);
			object.put("softVersion", 10030);
			object.put("container", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String roomPasswordMsg(String password) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010308);
			object.put("password", password);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * isLock only chooses between two tags. Both messages carry the same platform and version keys
	 * and nothing else.
	 */
	public static String lockRoomMsg(boolean isLock) {
		JSONObject object = new JSONObject();
		try {
			if (isLock)
				object.put("MsgTag", 10010312);
			else
				object.put("MsgTag", 10010313);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * This method and recordMsg, configMsg and pageMsg catch only JSONException, not every
	 * Exception.
	 */
	public static String getStatusMsg() {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010311);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return object.toString();
	}

	public static String liveStatusMsg(int liveType) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010211);
			object.put("liveType", liveType);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String userStatusMsg(long userId) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010224);
			object.put("userId", userId);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String recordMsg(String recordId) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010333);
			object.put("recordId", recordId);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static String configMsg() {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010358);
			object.put("platform", 2);
			object.put("softVersion", 10030);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}
	
	/**
	 * Carries only the tag and pageIndex, with no platform or softVersion.
	 */
	public static String pageMsg(int pageIndex) {
		JSONObject object = new JSONObject();
		try {
			object.put("MsgTag", 10010215);
			object.put("pageIndex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return object.toString();
	}
}
