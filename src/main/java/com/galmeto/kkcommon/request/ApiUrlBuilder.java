/*
 * Builds GET request URLs by filling an org.json JSONObject with a FuncTag code, session fields
 * from CommonSetting and the call's arguments, then appending the JSON text to a fixed game or
 * show endpoint or to the string from ConfigRegistry.getShareTitle(). Several builders start from
 * baseParams, which supplies platform 2, chatMode as "a" and the numeric device info as "c"; the
 * others fill these fields themselves. Two builders also add an "sv" field by passing a key:value
 * string to EncodeString.EncodeMD5. Only getRealNameAuthUrl URL-encodes the JSON before appending
 * it. Every method is static and reads the shared settings at call time, so each URL reflects the
 * current session.
 */
package com.galmeto.kkcommon.request;

import android.text.TextUtils;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.config.ConfigRegistry;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrlBuilder {

    /**
     * Putting "a" again after baseParams replaces the existing value with the same chatMode,
     * because put overwrites a key rather than adding a second one. A null session token leaves
     * the token key out, since org.json's put with a null value removes the mapping.
     */
    public static String getEntranceUrl() {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 10006058);
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("a", ChatRoomConfig.chatMode);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike getRealNameAuthUrl, the JSON text is appended here without URL encoding.
        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObject.toString();
    }

    /**
     * This builder does not use baseParams. "c" is added only when getDeviceInfo parses as an int;
     * on a NumberFormatException that field is skipped and the remaining fields are still put.
     */
    public static String getPictureUploadUrl(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FuncTag", 10004001);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("pictureType", type);
            jsonObject.put("platform", 2);
            jsonObject.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The prefix is whatever ConfigRegistry.getShareTitle() returns at call time, so the host
        // and path of this URL come from configuration rather than from a literal.
        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }

    /**
     * The paging arguments pass through unchecked; for example, start 20 and count 10 appear in
     * the JSON as "start":20 and "count":10 next to the baseParams fields.
     */
    public static String getGameListUrl(int start, int count) {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 80010001);
            jsonObject.put("start", start);
            jsonObject.put("count", count);
            // baseParams already set platform to 2, so this put only overwrites it with the same
            // value.
            jsonObject.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObject.toString();
    }

    /**
     * The room request carries no token or user id, only the baseParams fields plus the room id.
     */
    public static String getRoomUrl(long roomId) {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 60001002);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }

    /**
     * The caller's argument a is written to "a" in place of ChatRoomConfig.chatMode, so the caller
     * chooses that field for gift requests.
     */
    public static String getGiftSendUrl(long roomId, int a, long amount, int count, long actorCoffers, int sendSpeak) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", a);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("FuncTag", 20031006);
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("platform", 2);//平台
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());//赠送者ID
            jsonObject.put("roomId", roomId);//房间号
            jsonObject.put("amount", amount);
            jsonObject.put("count", count);//礼物数量
            jsonObject.put("actorCoffers", actorCoffers);//主播私房钱
            jsonObject.put("sendSpeak", sendSpeak);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }

    /**
     * org.json removes a key when put is given null, so a null toUserId sends no "sendId" field
     * rather than a null value.
     */
    public static String getSendRecordUrl(long roomId, String toUserId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("FuncTag", 20031007);
            jsonObject.put("platform", 2);
            jsonObject.put("a", ChatRoomConfig.chatMode);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("roomId", roomId);
            jsonObject.put("sendId", toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }

    /**
     * encodeShareParams produces shareCode first, and the same value then appears both in the
     * signed string and in the JSON.
     */
    public static String getShareCodeUrl(long roomId, String shareTo, long shareTime) {
        JSONObject jsonObject = new JSONObject();
        String shareCode = encodeShareParams(roomId, shareTo, shareTime);
        // The signed string joins key:value pairs with no separators, with the keys in
        // case-insensitive alphabetical order. It ends with the bare "userId:" key, whose value is
        // passed to EncodeMD5 as the second argument instead. Any field added to or changed in the
        // JSON below needs the same change here so that sv matches the sent fields.
        String str = "FuncTag:80010101"
                + "platform:2"
                + "shareCode:" + shareCode
                + "token:" + CommonSetting.getInstance().getSessionToken()
                + "userId:";
        String sv = EncodeString.EncodeMD5(str, String.valueOf(CommonSetting.getInstance().getProfileUserId()));
        try {
            jsonObject.put("FuncTag", 80010101);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("platform", 2);
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("shareCode", shareCode);
            jsonObject.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObject.toString();
    }

    /**
     * 直播流
     *
     * @param flowUrl    主流
     * @param extraFlowUrl   子流
     */
    public static String getFlowUrl(long roomId, String flowUrl, String extraFlowUrl, String userMob) {
        // The decoded copy of userMob is used only for the signature; the JSON keeps userMob
        // unchanged. If decoding fails, the original text is signed instead.
        String decodeUserMob = userMob;
        try {
            decodeUserMob = URLDecoder.decode(userMob, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The main stream is always the first element, and extraFlowUrl is appended only when it
        // is non-empty, so the array has one or two entries.
        JSONArray flowUrlArr = new JSONArray();
        flowUrlArr.put(flowUrl);
        if (!TextUtils.isEmpty(extraFlowUrl)) {
            flowUrlArr.put(extraFlowUrl);
        }

        // This follows the same signing pattern as getShareCodeUrl, with the keys sorted
        // case-insensitively. "c" uses the raw device string here, while the JSON uses its int
        // value. The decoded usermob is passed to EncodeMD5 separately.
        String str = "a:" + ChatRoomConfig.chatMode
                + "c:" + CommonSetting.getInstance().getDeviceInfo()
                + "flowurl:" + flowUrlArr.toString()
                + "FuncTag:20000004"
                + "openLimit:0"
                + "platform:2"
                + "roomId:" + roomId
                + "usermob:";
        String signature = EncodeString.EncodeMD5(str, decodeUserMob);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("FuncTag", 20000004);
            jsonObject.put("roomId", roomId);
            // flowurl is stored as the array's JSON text, a string value rather than a nested
            // array, so it is the same text that was signed.
            jsonObject.put("flowurl", flowUrlArr.toString());
            jsonObject.put("usermob", userMob);
            jsonObject.put("openLimit", 0);
            jsonObject.put("sv", signature);
            jsonObject.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Flow requests and show requests go to the show host rather than the game host.
        return "http://show-api.example:8080/show/entrance?parameter=" + jsonObject.toString();
    }

    /**
     * usermob is left out when it is null or empty. openLimit is 1 here, against 0 in getFlowUrl.
     */
    public static String getMeShowUrl(String userMob) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("FuncTag", 20000005);
            if (!TextUtils.isEmpty(userMob)) {
                jsonObject.put("usermob", userMob);
            }
            jsonObject.put("openLimit", 1);
            jsonObject.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://show-api.example:8080/show/entrance?parameter=" + jsonObject.toString();
    }

    public static String getRealNameAuthUrl(String realName, String identityNumber, String mobile, String picUrl) {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 10006059);
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("a", ChatRoomConfig.chatMode);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("realName", realName);
            jsonObject.put("identityNumber", identityNumber);
            jsonObject.put("identityPictureOnHand", picUrl);
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If encoding throws, the raw JSON is sent instead.
        String parameter = jsonObject.toString();
        try {
            parameter = URLEncoder.encode(parameter, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://game-api.example:8080/game/entrance?parameter=" + parameter;
    }

    /**
     * Each id is prefixed with a comma, and the first character is then dropped. For [3, 5, 8] the
     * buffer is ",3,5,8" and roomIds becomes "3,5,8"; an empty list gives "".
     */
    public static String getRoomListUrl(List<Long> roomList) {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 80010002);
            StringBuffer stringBuffer = new StringBuffer();
            for (Long i : roomList) {
                stringBuffer.append("," + i);
            }
            jsonObject.put("roomIds", stringBuffer.length() > 0 ? stringBuffer.toString().substring(1) : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObject.toString();
    }

    public static String getGameRecordUrl(int start, int count) {
        JSONObject jsonObject = baseParams();
        try {
            jsonObject.put("FuncTag", 80010003);
            jsonObject.put("start", start);
            jsonObject.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObject.toString();
    }

    /**
     * This builds a plain query-string URL, not a JSON parameter. For roomId 42 and user 7 the
     * result is the configured share URL followed by "42&userId=7&platform=2&softVersion=" plus
     * chatPort. Any exception yields an empty string.
     */
    public static String getWebUrl(long roomId) {
        String share = "";
        try {
            share = new StringBuilder(ConfigRegistry.getInstance().getShareUrl()).append(String.valueOf(roomId))
                    .append("&userId=").append(String.valueOf(CommonSetting.getInstance().getProfileUserId()))
                    .append("&platform=").append(String.valueOf(2))
                    .append("&softVersion=").append(String.valueOf(ChatRoomConfig.chatPort)).toString();
        } catch (Exception ignore) {
        }
        return share;
    }

    /**
     * Packs the room, share time, user and target into JSON and passes the text through
     * EncodeString.EncodeUserNameAndPassword. The returned string becomes shareCode in
     * getShareCodeUrl.
     */
    private static String encodeShareParams(long roomId, String shareTo, long shareTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("shareTime", shareTime);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("shareTo", shareTo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EncodeString.EncodeUserNameAndPassword(jsonObject.toString());
    }

    /**
     * Integer.valueOf here sits outside any NumberFormatException handler. A non-numeric or null
     * device string therefore throws out of baseParams and out of the calling builder, unlike the
     * builders that fill "c" themselves.
     */
    private static JSONObject baseParams() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", 2);
            jsonObject.put("a", ChatRoomConfig.chatMode);
            jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * The toUserId argument is sent under the "roomId" key, together with the token and user id.
     */
    public static String getRoomStatusUrl(long toUserId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("FuncTag", 20031005);
            jsonObject.put("token", CommonSetting.getInstance().getSessionToken());
            jsonObject.put("platform", 2);
            jsonObject.put("userId", CommonSetting.getInstance().getProfileUserId());
            jsonObject.put("roomId", toUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }

    /**
     * Room info is requested without a token or user id.
     */
    public static String getRoomInfoUrl(long roomId){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObject.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObject.put("FuncTag", 20031008);
            jsonObject.put("platform", 2);
            jsonObject.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ConfigRegistry.getInstance().getShareTitle() + jsonObject.toString();
    }
}
