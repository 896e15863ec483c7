/*
 * Builds the JSON text messages sent over the chat socket, one static method per message type.
 * Each method fills a new JSONObject with a MsgTag number and its fields, then returns toString()
 * of that object. Most add platform 2 and softVersion from ChatRoomConfig.chatPort;
 * buildGiftVersionMessage omits platform, and buildLevelMessage, buildTimeMessage,
 * buildRequest10010307 and buildRequest10010358 send neither. Only buildEnterRoomMessage reads
 * CommonSetting and EnterSourceHelper.
 */
package com.galmeto.kkcommon.chat.socket;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.util.EnterSourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields; every builder returns a new string and none depends on an earlier call.
 */
public class SocketMessages {

	public static String buildPlatformMessage() {
		JSONObject msg = new JSONObject();
		// If a put throws, the catch prints the trace and the fields set before it are still
		// returned, so the caller always gets a string.
		try {
			msg.put("MsgTag", 10010299);
			msg.put("platform", 2);
			// chatPort is read at call time, so a change to ChatRoomConfig shows in the next
			// message built.
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildGiftVersionMessage(int giftVersion) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010207);
			msg.put("giftVersion", giftVersion);
			// No platform field is put here, unlike most builders.
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildRangeMessage(int fromIndex, int toIndex) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010206);
			msg.put("platform", 2);
			// The indices are sent as given, with no check that fromIndex is at most toIndex.
			msg.put("startIndex", fromIndex);
			msg.put("endIndex", toIndex);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildPositionPriceMessage(int position, int price, int producer) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010227);
			msg.put("position", position);
			msg.put("price", price);
			// The producer argument is sent under the ucId key.
			msg.put("ucId", producer);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildSendGiftMessage(int giftId, long servantId, int giftCount,
											  boolean isStoreGoods) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010208);
			msg.put("giftId", giftId);
			msg.put("dUserId", servantId);
			// true writes the count as storeHouseCount and false as giftCount, so exactly one of
			// the two keys is present; e.g. count 5 with true gives storeHouseCount: 5.
			if (isStoreGoods) {
				msg.put("storeHouseCount", giftCount);
			} else {
				msg.put("giftCount", giftCount);
			}
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}



	public static String buildChatMessage(int chatType, long servantId, String content) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010209);
			msg.put("chatType", chatType);
			msg.put("dUserId", servantId);
			msg.put("contentType", 1);
			// A null content drops the key, because JSONObject.put with a null value removes the
			// mapping.
			msg.put("content", content);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	/**
	 * Shares its MsgTag with buildUserIntervalRequest, which adds only interval: 1.
	 */
	public static String buildUserRequest(long  user) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010223);
			msg.put("userId", user);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	public static String buildEnterRoomMessage(long  roomId, int  roomSource) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010201);
			msg.put("roomId", roomId);
			msg.put("roomSource", roomSource);
			msg.put("platform", 2);
			// userId and token go out only when a session token exists.
			if(CommonSetting.getInstance().getSessionToken() != null){
				msg.put("userId", CommonSetting.getInstance().getProfileUserId());
				msg.put("token", CommonSetting.getInstance().getSessionToken());
			}
			// guestId needs both login-needed and a positive profile id; when a token also exists,
			// the same id is sent under both userId and guestId.
			if(CommonSetting.getInstance().isLoginNeeded()
					&& CommonSetting.getInstance().getProfileUserId() > 0 )
				msg.put("guestId", CommonSetting.getInstance().getProfileUserId());
			msg.put("softVersion", ChatRoomConfig.chatPort);

			// container is always 1, and enterFrom comes from EnterSourceHelper at call time.
			msg.put("container", 1);
			msg.put("enterFrom", EnterSourceHelper.getInstance().getEnterFrom());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	public static String buildTextMessage(String text) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010300);
			msg.put("content", text);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildStatusRequest() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010266);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildLevelMessage(int promote) {
		JSONObject msg = new JSONObject();
		try {

			msg.put("MsgTag", 10010326);
			// The promote argument is sent under the level key.
			msg.put("level", promote);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildSeatCountMessage(int seatIndex, int count) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010213);
			// seatIndex and count are sent as given, without range checks.
			msg.put("seatIndex", seatIndex);
			msg.put("platform", 2);
			msg.put("count", count);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildUserIntervalRequest(long userId) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010223);
			msg.put("userId", userId);
			// interval is fixed at 1; otherwise this matches buildUserRequest.
			msg.put("interval", 1);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	public static String buildRoomPingMessage(long rid, int rs) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010264);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
			// i and c are left out when zero or negative; e.g. rid 0 and rs 3 yield c: 3 with no i
			// key.
			if(rid > 0)
				msg.put("i", rid);
			if(rs > 0)
				msg.put("c", rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	/**
	 * Fixed body with no arguments: MsgTag, platform 2 and softVersion; buildRequest10010233,
	 * 10010269, 10010252, 10010253 and 10010258 build the same three fields with their own tag.
	 */
	public static String buildRequest10010216(){
		JSONObject msg = new JSONObject();
		try{
			msg.put("MsgTag",10010216);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	public static String buildUserInfoRequest(long userId){
		JSONObject msg = new JSONObject();
		try{
			msg.put("MsgTag",10010224);
			msg.put("userId", userId);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	/**
	 * Same optional i and c rule as buildRoomPingMessage, under a different MsgTag.
	 */
	public static String buildRoomQueryMessage(long rid, int rs) {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010263);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
			if(rid > 0)
				msg.put("i", rid);
			if(rs > 0)
				msg.put("c", rs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return msg.toString();
	}
	
	public static String buildRequest10010233(){
		JSONObject msg = new JSONObject();
		try{
			msg.put("MsgTag",10010233);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return msg.toString();
	}


	public static String buildRequest10010269() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010269);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg.toString();
	}

	public static String buildRequest10010252() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010252);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg.toString();
	}

	public static String buildRequest10010253() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010253);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg.toString();
	}

	public static String buildRequest10010258() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010258);
			msg.put("platform", 2);
			msg.put("softVersion", ChatRoomConfig.chatPort);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg.toString();
	}


	public static String buildTimeMessage() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag", 10010306);
			// time is milliseconds since the epoch from the device clock, so the value reflects
			// the moment of the call.
			msg.put("time", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg.toString();
	}

	/**
	 * Only the MsgTag key is sent.
	 */
	public static String buildRequest10010307() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010307);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return msg.toString();
	}

	/**
	 * Like buildRequest10010307, the body holds only MsgTag.
	 */
	public static String buildRequest10010358() {
		JSONObject msg = new JSONObject();
		try {
			msg.put("MsgTag",10010358);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return msg.toString();
	}
}
