/*
 * Builds the request URLs for a game client's HTTP API. Most public methods fill a JSON object
 * with a numeric FuncTag and request fields, then append the object's text after a query key on
 * one of several endpoints. Most start from createBaseParams, which supplies platform, a and the
 * parsed channel. Login, registration and a few other calls build the object by hand and add an
 * "sv" value from EncodeString.EncodeMD5, computed over a "key:value" string plus the value of
 * that string's last key, which is passed separately. User id, token, channel and device id are
 * read from the GameSettings singleton at call time, so each result reflects whatever was stored
 * before the call.
 */
package com.galmeto.game.room.http;

import android.text.TextUtils;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.game.GameSettings;
import com.galmeto.game.room.util.RoomDialogUtil;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ApiUrls {

    /**
     * 入口
     */
    public static String getEntranceUrl() {
        // The sv input lists the sent fields as "key:value" pairs with no separators, in
        // case-insensitive alphabetical key order. The last key, "platform:", is left without its
        // value, and 2 is passed as the second argument instead. With channel "5" and no device
        // id, the string is "a:2c:5FuncTag:40000016platform:".
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        // deviceUId joins the signed string only when it is non-null. The JSON put below with a
        // null value leaves the key out of the object, so the string and the object stay in step.
        if (GameSettings.getInstance().getDeviceUId() != null) {
            paramString += "deviceUId:" + GameSettings.getInstance().getDeviceUId();
        }
        paramString += "FuncTag:40000016platform:";
        String sv = EncodeString.EncodeMD5(paramString, "2");

        // The object is built by hand rather than through createBaseParams, so a, c and platform
        // are set here. c is the channel parsed as an integer. A non-numeric channel throws
        // NumberFormatException out of the method, because only JSONException is caught.
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 40000016);
            obj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            obj.put("platform", 2);
            obj.put("a", 2);
            obj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            obj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON text is appended as it is, without URL-encoding the object as a whole. Fields
        // that may hold spaces or symbols are encoded one by one by the methods that add them.
        return "http://game-api.example:8080/game/entrance?parameter=" + obj.toString();
    }

    /**
     * Delegates to buildVersionUrl, which signs the version number as the value of the last key.
     */
    public static String getVersionUrl(int versionCode) {
        return buildVersionUrl(versionCode);
    }

    /**
     * 查询已中奖纪录
     */
    public static String getLuckyDrawUrl(int startIndex, int pageSize) {
        // startIndex goes out under the key "luckyId" and pageSize under "idType". These are the
        // keys the request carries, whatever the parameter names suggest.
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("luckyId", startIndex);
            jsonObj.put("idType", pageSize);
            jsonObj.put("FuncTag", 10005046);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getPropUseUrl(int propId, int periodOfValidity, long referrerId) {
        // referrerId is added only when it is positive, so 0 or a negative value sends no
        // referrer. Every payment builder in this class follows the same rule.
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005010);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("propId", propId);
            jsonObj.put("periodOfValidity", periodOfValidity);
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 充卡
     */
    public static String getCardPayUrl(int amount, int orderBy, String cardCode, String cardPwd, int cardtype, long referrerId, int couponId, String appId, String params) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005017);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", 4);
            // payMoney is amount times 100, so 50 becomes 5000, and amounts above 21474836 wrap
            // around in int arithmetic. getOrderPayUrl, getPhonePayUrl and getRechargeUrl send
            // amount unchanged, so callers must pass the unit each method expects.
            jsonObj.put("payMoney", amount * 100);

            // orderId is built from three parts: the device-local date as yyyyMMdd, the fixed
            // "-191180-" segment, and the current milliseconds divided by ten. A clock value of
            // 12345 ms gives the suffix 1234. Two calls within the same ten milliseconds therefore
            // produce the same orderId.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            long time = System.currentTimeMillis();
            jsonObj.put("orderId", df.format(time) + "-191180-" + (time / 10));

            // The orderBy argument is sent under "cardValue". Card code and password go out as
            // given, without encoding.
            jsonObj.put("cardValue", orderBy);
            jsonObj.put("cardCode", cardCode);
            jsonObj.put("cardPwd", cardPwd);
            jsonObj.put("cardType", cardtype);
            // The four optional fields follow one rule: empty strings and non-positive numbers are
            // left out of the request entirely.
            if (!TextUtils.isEmpty(appId)) {
                jsonObj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                jsonObj.put("params", params);
            }
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonObj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Card, Alipay and recharge requests use the pay endpoint's entrance path with
        // "parameter=". Order pay, phone pay and pay query use other paths with "params=".
        return "http://pay-api.example:8080/api8/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户身份信息接口
     */
    public static String getIdentityUrl(int channelId, long referrerId) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 40000013);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            // The device id is read once and reused, so the JSON object and the signed string see
            // the same value.
            String deviceUId = GameSettings.getInstance().getDeviceUId();
            if (!TextUtils.isEmpty(deviceUId)) {
                jsonObj.put("deviceUId", deviceUId);
            }
            // The channelId argument is sent under "identity", and only when it is positive.
            if (channelId > 0) {
                jsonObj.put("identity", channelId);
            }

            // The channel is parsed with a broad catch, so a value that cannot be parsed leaves 0.
            // A channel of 0 is then left out of both the object and the signed string.
            int channel = 0;
            try {
                channel = Integer.valueOf(GameSettings.getInstance().getChannel());
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (channel > 0) {
                jsonObj.put("channel", channel);
            }
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }

            // The signed string mirrors each optional key in the same order and under the same
            // condition as the object. Example: channel "5", no device id, identity 3 and no
            // referrer give "a:2c:5channel:5FuncTag:40000013identity:3platform:2userId:". The user
            // id is passed separately as the second argument.
            String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
            if (channel > 0) {
                paramString += "channel:" + channel;
            }
            if (!TextUtils.isEmpty(deviceUId)) {
                paramString += "deviceUId:" + deviceUId;
            }
            paramString += "FuncTag:40000013";
            if (channelId > 0) {
                paramString += "identity:" + channelId;
            }
            paramString += "platform:2";
            if (referrerId > 0) {
                paramString += "referrerId:" + referrerId;
            }
            paramString += "userId:";
            // Logs the full string before signing.
            DebugLog.logVerbose("TAG", "paramString = " + paramString);
            String sv = EncodeString.EncodeMD5(paramString, "" + GameSettings.getInstance().getUserId());

            // The sv value is added last, after every field it covers has been decided.
            jsonObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 分页请求，FuncTag 由调用方指定
     */
    public static String getPagedFuncUrl(int FuncTag, long userId, int pageIndex) {
        // The caller supplies FuncTag, so this one builder serves any paged request that takes a
        // user id and a page index. No token is sent.
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", FuncTag);
            jsonObj.put("userId", userId);
            jsonObj.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 订单支付
     */
    public static String getOrderPayUrl(int amount, long referrerId, int paymenMode, int couponId, String appId, String params, String orderDesc) {
        JSONObject jsonObj = createBaseParams();
        try {
            // FuncTag is put as a string, so it serializes with quotes as "10005901". Most
            // builders here put it as a number; getPhonePayUrl and getPayQueryUrl also use the
            // string form.
            jsonObj.put("FuncTag", Integer.toString(10005901));
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", paymenMode);
            /** 充值金币*/
            jsonObj.put("payMoney", amount);
            /**充值描述*/
            if (!TextUtils.isEmpty(orderDesc)) {
                // The description is URL-encoded as UTF-8 only when non-empty, so spaces become
                // '+'. An empty or null description leaves the key out.
                try {
                    jsonObj.put("orderDesc", java.net.URLEncoder.encode(orderDesc, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(appId)) {
                jsonObj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                jsonObj.put("params", params);
            }
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonObj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This request uses the pay endpoint's "s0" path with the "params=" query key, not
        // "entrance?parameter=".
        return "http://pay-api.example:8080/api8/s0?params=" + jsonObj.toString();
    }

    /**
     * 支付宝支付
     */
    public static String getAliPayUrl(int amount, long referrerId, int couponId, String appId, String params) {
        JSONObject jsonObj = createBaseParams();
        try {
            // paymentMode is fixed at 8 here. As in getCardPayUrl, payMoney is amount times 100.
            jsonObj.put("FuncTag", 10005026);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", 8);
            jsonObj.put("payMoney", amount * 100);
            if (!TextUtils.isEmpty(appId)) {
                jsonObj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                jsonObj.put("params", params);
            }
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonObj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://pay-api.example:8080/api8/entrance?parameter=" + jsonObj.toString();
    }

    //电话充值
    public static String getPhonePayUrl(int amount, long referrerId, int paymenMode, String ipAddress, String imei,
                                        String macaddress, String vaccode, int couponId, String appId, String params) {
        JSONObject jsonObj = createBaseParams();
        try {
            // FuncTag is the same string-form value as getOrderPayUrl and goes to the same "s0"
            // path. paymentMode 9 is also the value getPayQueryUrl sends when polling.
            jsonObj.put("FuncTag", Integer.toString(10005901));
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", 9);
            /** 充值金币*/
            jsonObj.put("payMoney", amount);

            /** 充值appId*/
            if (!TextUtils.isEmpty(appId)) {
                jsonObj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                jsonObj.put("params", params);
            }
            // ipAddress, imei and macaddress are each added only when non-empty. Note the
            // lowercase keys "ipaddress" and "macaddress".
            if (!TextUtils.isEmpty(ipAddress)) {
                jsonObj.put("ipaddress", ipAddress);
            }
            if (!TextUtils.isEmpty(imei)) {
                jsonObj.put("imei", imei);
            }
            if (!TextUtils.isEmpty(macaddress)) {
                jsonObj.put("macaddress", macaddress);
            }
            // vaccode is put without an emptiness check, unlike the device fields above.
            jsonObj.put("vaccode", vaccode);
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonObj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://pay-api.example:8080/api8/s0?params=" + jsonObj.toString();
    }

    /**
     * 上传头像信息
     */
    public static String getPhotoUploadUrl(int photoId, String photoUrl) {
        // photoUrl is put as given, not URL-encoded, and it becomes part of the query text
        // directly.
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10004002);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("photoId", photoId);
            jsonObj.put("photoUrl", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 检查版本更新
     */
    public static String getUpdateCheckUrl(int versionCode, String versionName, int platform) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The platform argument is sent under "sdkVersion". The "platform" key from
            // createBaseParams stays at 2, so both keys appear.
            jsonObj.put("FuncTag", 10007002);
            jsonObj.put("versionCode", versionCode);
            jsonObj.put("versionName", versionName);
            jsonObj.put("sdkVersion", platform);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 评论接口
     *
     * @param msg   内容
     * @param stamp 视频播放点时间戳
     */
    public static String getVideoCommentUrl(int videoId, String msg, long stamp) {
        JSONObject jsonObj = createBaseParams();
        try {
            // No userId or token is sent. The commenter's id goes under "uploader" instead.
            jsonObj.put("videoId", videoId);
            try {
                // URLEncoder turns each space into '+', and a literal plus has already become %2B.
                // Replacing '+' with %20 therefore changes only the spaces: "a b+c" becomes
                // "a%20b%2Bc". A null msg leaves the key out.
                jsonObj.put("msg", msg == null ? null : URLEncoder.encode(msg, "UTF-8").replace("+", "%20"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            jsonObj.put("time", stamp);
            jsonObj.put("uploader", GameSettings.getInstance().getUserId());
            jsonObj.put("FuncTag", 20020065);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户信息
     */
    public static String getUserUrl(long userId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The userId argument is used instead of the stored one, so any user can be queried,
            // and no token is attached.
            jsonObj.put("FuncTag", 10005001);
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 新闻列表
     */
    public static String getNewsPageUrl(long userId, int pageIndex) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The userId argument is sent as given. The page index is passed through unchanged.
            jsonObj.put("userId", userId);
            jsonObj.put("pageIndex", pageIndex);
            jsonObj.put("FuncTag", 20030001);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 分页访问我的栏目视频
     */
    public static String getCategoryPageUrl(long cataId, int start, int offset) {
        JSONObject jsonObj = createBaseParams();

        try {
            // getCatalogPageUrl sends the same fields under a different FuncTag.
            jsonObj.put("FuncTag", 20010302);
            jsonObj.put("cataId", cataId);
            jsonObj.put("start", start);
            jsonObj.put("offset", offset);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 消息列表
     */
    public static String getMessageListUrl(long userId, int curPage, int PerPageCount, int maxType) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10006101);
            jsonObj.put("userId", userId);
            // The token is skipped only when it is null, not when it is empty. The broad catch
            // below covers any failure while filling the object.
            if (GameSettings.getInstance().getToken() != null) {
                jsonObj.put("token", GameSettings.getInstance().getToken());
            }
            jsonObj.put("curPage", curPage);
            jsonObj.put("perPageCount", PerPageCount);
            jsonObj.put("maxType", maxType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 消息列表
     */
    public static String getMessageListByTimeUrl(long userId, int curPage, int PerPageCount, int maxType, long startDate, long lastMsgDate) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The maxType argument goes out under "msgType". Each time bound is sent only when it
            // is non-zero, so 0 means no bound.
            jsonObj.put("FuncTag", 10006104);
            jsonObj.put("userId", userId);
            if (GameSettings.getInstance().getToken() != null) {
                jsonObj.put("token", GameSettings.getInstance().getToken());
            }
            jsonObj.put("curPage", curPage);
            jsonObj.put("perPageCount", PerPageCount);
            jsonObj.put("msgType", maxType);
            if (startDate != 0) {
                jsonObj.put("startTime", startDate);
            }
            if (lastMsgDate != 0) {
                jsonObj.put("lastReadTime", lastMsgDate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 举报新闻
     */
    public static String getReportNewsUrl(long reportId, int newsId, String reason) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Shares FuncTag 10003016 with getReportRoomUrl. This request carries newsId and
            // reason where the room report carries roomId.
            jsonObj.put("FuncTag", 10003016);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("reportId", reportId);
            jsonObj.put("newsId", newsId);
            try {
                // reason is URL-encoded as UTF-8, so spaces become '+' here, unlike the %20 form
                // used in getVideoCommentUrl.
                jsonObj.put("reason", reason == null ? null : URLEncoder.encode(reason, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 举报房间
     */
    public static String getReportRoomUrl(long reportId, long roomId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Uses the same FuncTag as getReportNewsUrl and carries roomId instead of newsId and
            // reason.
            jsonObj.put("FuncTag", 10003016);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("reportId", reportId);
            jsonObj.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 计流量
     * 签名用解码后的 usermob，参数里传原值
     */
    public static String getFlowUrl(long roomId, String roomowner, String ip, String usermob) {
        // The decoded value is used only for signing, while the original value is sent. Decoding
        // turns "%2B" into '+' and '+' into a space. If decoding fails, the raw value is used for
        // both.
        String decodedUsermob;
        try {
            decodedUsermob = URLDecoder.decode(usermob, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            decodedUsermob = usermob;
        }
        // roomowner is always the first element, and ip is appended only when non-empty.
        JSONArray flowurl = new JSONArray();

        flowurl.put(roomowner);
        if (!TextUtils.isEmpty(ip)) {
            flowurl.put(ip);
        }

        // The array's JSON text is embedded in the signed string, so a room owner "r" with no ip
        // contributes flowurl:["r"]. The string ends with "usermob:", and the decoded usermob is
        // the second argument.
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel() + "flowurl:" + flowurl.toString() + "FuncTag:20000004openLimit:0platform:2roomId:" + roomId + "usermob:";
        String sv = EncodeString.EncodeMD5(paramString, decodedUsermob);

        // The object is built by hand, with openLimit fixed at 0. getOpenLimitUrl sends 1 for the
        // same key.
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("FuncTag", 20000004);
            jObj.put("roomId", roomId);
            // flowurl is put as the array's text, not as a JSON array. In the request it appears
            // as a quoted string with escaped quotes, matching the text that was signed.
            jObj.put("flowurl", flowurl.toString());
            jObj.put("usermob", usermob);
            jObj.put("openLimit", 0);
            jObj.put("sv", sv);
            jObj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jObj.toString();
    }

    public static String getUserInfoUpdateUrl(UserProfile userProfile) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005002);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // nickname is sent only when it is non-empty and differs from the stored nickname. An
            // unchanged name is left out of the update.
            if (!TextUtils.isEmpty(userProfile.getAlias()) && !userProfile.getAlias().equals(GameSettings.getInstance().getNickName())) {
            	try {
            		if (!TextUtils.isEmpty(userProfile.getAlias())) {
				        // Double quotes are escaped with a backslash before URL-encoding. So a"b
				        // becomes a\"b, which then encodes to a%5C%22b.
				        String nickname = userProfile.getAlias().replace("\"", "\\\"");
					    DebugLog.logDebug("request", "nickname = " + nickname);
		                jsonObj.put("nickname", java.net.URLEncoder.encode(nickname, "UTF-8"));
				    }
            	} catch (Exception e) {
            		e.printStackTrace();
            	}
            }
            // getStatus goes out as "gender" and getGuardLevel as "city". Each is sent only when
            // it is not -1 and differs from the stored value, so -1 means unchanged.
            if (userProfile.getStatus() != -1 && userProfile.getStatus() != GameSettings.getInstance().getGender()) {
                jsonObj.put("gender", userProfile.getStatus());
            }
            if (userProfile.getGuardLevel() != -1 && userProfile.getGuardLevel() != GameSettings.getInstance().getCity()) {
                jsonObj.put("city", userProfile.getGuardLevel());
            }
            // The avatar is sent under "photo" whenever it is non-empty, with no comparison to a
            // stored value.
            if (!TextUtils.isEmpty(userProfile.getAvatar())) {
                jsonObj.put("photo", userProfile.getAvatar());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getDeviceInfoUrl(DeviceInfo deviceInfo) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10007003);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            // The token is attached only when non-empty, so a device report can be sent before
            // login.
            if (!TextUtils.isEmpty(GameSettings.getInstance().getToken())) {
                jsonObj.put("token", GameSettings.getInstance().getToken());
            }
            jsonObj.put("imei", deviceInfo.imei);
            jsonObj.put("ipSource", deviceInfo.ipSource);
            jsonObj.put("ipVersion", deviceInfo.ipVersion);
            jsonObj.put("model", deviceInfo.model);
            jsonObj.put("release", deviceInfo.release);
            jsonObj.put("screenHeight", deviceInfo.screenHeight);
            jsonObj.put("screenWidth", deviceInfo.screenWidth);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // After serialization, every space in the JSON text becomes %20; a model named "A B" is
        // sent as "A%20B". Other characters are left as they are.
        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString().replaceAll(" ", "%20");
    }

    public static String getMeShowLoginUrl(ThirdPartyUserInfo myContent) {
        // Returns null when the info or its uid is missing, so callers must handle a null URL.
        if (myContent != null && myContent.getUid() != null) {
            return buildMeShowLoginUrl(myContent);
        } else {
            return null;
        }
    }

    public static String getUserUpUrl(String userpsd) {
        // The password argument reaches buildUserUpUrl as its dpUrl parameter.
        return buildUserUpUrl(userpsd);
    }

    public static String getFeedbackUrl(String text, int networkType /*1为wifi，其他为移动网络*/) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10007001);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            // As in getMessageListUrl, only a null token is skipped.
            if (GameSettings.getInstance().getToken() != null) {
                jsonObj.put("token", GameSettings.getInstance().getToken());
            }
            // The one-argument URLEncoder.encode uses the platform's default charset. Each encoded
            // backslash is then doubled: a\b becomes a%5Cb, then a%5C%5Cb.
            if (!TextUtils.isEmpty(text)) {
                /** 反馈容内*/
                jsonObj.put("content", URLEncoder.encode(text).replaceAll("%5C", "%5C%5C"));//编码后的反斜杠再转义一次
            }

            // The nested object is serialized to a string and put under "note". It reaches the
            // server as escaped JSON text inside the outer object.
            JSONObject feekbackObj = new JSONObject();
            try {
                /** 反馈类型*/
                feekbackObj.put("type", 4);
                /** 客户端版本*/
                feekbackObj.put("version", GameSettings.getInstance().getVersionName());
                /** 设备型号*/
                feekbackObj.put("deviceType", android.os.Build.MODEL);
                /** 用户操作系统*/
                feekbackObj.put("os", android.os.Build.VERSION.RELEASE);
                /** 网络类型 值为 WIFI 或者 MOBILE */
                feekbackObj.put("network", networkType == 1 ? "WIFI" : "MOBILE");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsonObj.put("note", feekbackObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 更新性别
     */
    public static String getGenderUpdateUrl(String id, int status, String nickName) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10001008);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("gender", status);

            // Follows the same nickname rule as getUserInfoUpdateUrl: sent only when non-empty and
            // different from the stored name, with quotes escaped before encoding.
            if (!TextUtils.isEmpty(nickName) && !TextUtils.equals(nickName, GameSettings.getInstance().getNickName())) {
                nickName = nickName.replace("\"", "\\\"");
                jsonObj.put("nickname", java.net.URLEncoder.encode(nickName, "UTF-8"));
            }

            // followedIds is added only when id is non-null and non-empty. The broad catch below
            // also covers encoding errors.
            if (id != null && !"".equals(id)) {
                jsonObj.put("followedIds", id);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 分页访问频道视频
     */
    public static String getCatalogListUrl(String mProtocolId, int start, int offset) {
        // Builds a path URL with no JSON: every parameter is encoded into a path segment. An id
        // that is not numeric leaves catalogId at 0, and the key is then omitted.
        int catalogId = 0;
        try {
            catalogId = Integer.valueOf(mProtocolId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder idsb = new StringBuilder();
        // Pairs are joined as "_key-value". Channel "5", start 0, offset 20 and catalog 7 give
        // "a-2_c-5_platform--2_start-0_offset-20_catalogId-7". A non-numeric channel throws from
        // Integer.valueOf here.
        idsb.append("a-").append(2).append("_c").append("-").append(Integer.valueOf(GameSettings.getInstance().getChannel()))
                .append("_platform").append("--").append(2).append("_start").append("-").append(start)
                .append("_offset").append("-").append(offset);
        if (catalogId > 0) {
            idsb.append("_catalogId").append("-").append(catalogId);
        }

        StringBuilder protocolsb = new StringBuilder();
        // The pair list sits between the fixed prefix and "/json.js", so the same arguments always
        // produce the same path.
        protocolsb.append("http://cdn.example/CDN/output/")
                .append("M/3/I/").append(10002002).append("/P/").append(idsb.toString())
                .append("/json.js");

        return protocolsb.toString();
    }

    /**
     * 支付结果查询
     */
    public static String getPayQueryUrl(String orderId, long maxWaitTime) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The request is sent under the string-form FuncTag to the "s3" path with "params=".
            // maxWaitTime passes through unchanged.
            jsonObj.put("FuncTag", Integer.toString(10005903));
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", 9);
            jsonObj.put("orderId", orderId);
            jsonObj.put("maxWaitTime", maxWaitTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://pay-api.example:8080/api8/s3?params=" + jsonObj.toString();
    }

    public static String getDpUrl(String up, String dp) {
        // Delegates to buildDpUpUrl, which falls back to the stored up value when the up argument
        // is empty.
        return buildDpUpUrl(up, dp);
    }

    /**
     * 分享一下&注册回家接口
     */
    public static String getShareUrl(String up, String dp, long referrerId) {
        // up and dp arrive in buildShareUpUrl as its sessionId and uuid parameters. There they
        // become the two inputs to CommonUtil.encodeCredentials.
        return buildShareUpUrl(up, dp, referrerId);
    }

    /**
     * 登陆注册
     */
    public static String getLoginUrl(String sessionId, String uuid, String unionId, int loginType, boolean needEncode) {
        // Delegates to buildLoginTypeUrl, where loginType alone decides which request is built.
        return buildLoginTypeUrl(sessionId, uuid, unionId, loginType, needEncode);
    }

    public static String getMaxTypeListUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10006102);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // maxType is read from the static StoragePaths.cacheVersion at call time.
            jsonObj.put("maxType", StoragePaths.cacheVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 收藏新闻
     */
    public static String getNewsCollectUrl(int id) {
        JSONObject jsonObj = createBaseParams();
        try {
            // No token is sent, unlike getNewsCommentUrl, which carries one for the same newsId
            // key.
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("newsId", id);
            jsonObj.put("FuncTag", 20030003);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 消息开关设置
     */
    public static String getAmVmButtonUrl(int amBtn, int vmBtn) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Both switch values are passed through as given, without range checks.
            jsonObj.put("FuncTag", 10006106);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());

            /** 动态消息*/
            jsonObj.put("amBtn", amBtn);
            /** 视频消息*/
            jsonObj.put("vmBtn", vmBtn);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 删除消息，deleteType 为 2 时带上 context 和 msgType
     */
    public static String getDeleteMessageUrl(int deleteType, long context, int msgType) {
        JSONObject jsonObj = createBaseParams();
        try {
            // deleteType is always sent; it decides whether the context and msgType arguments are
            // added.
            jsonObj.put("FuncTag", 10006103);
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("deleteType", deleteType);
            if (deleteType == 2) {
                jsonObj.put("context", context);
                jsonObj.put("msgType", msgType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 充值
     */
    public static String getRechargeUrl(int amount, long referrerId, int couponId, String appId, String params) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The FuncTag depends on RoomDialogUtil.isSpecialChannel(): true selects 10005028,
            // false 10005062. paymentMode is 2, and amount is sent unchanged, not multiplied by
            // 100.
            int uFlag = RoomDialogUtil.isSpecialChannel() ? 10005028 : 10005062;
            jsonObj.put("FuncTag", uFlag);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("paymentMode", 2);
            /** 充值金币*/
            jsonObj.put("payMoney", amount);

            /** 充值appId*/
            if (!TextUtils.isEmpty(appId)) {
                jsonObj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                jsonObj.put("params", params);
            }
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                jsonObj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://pay-api.example:8080/api8/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 检查版本更新
     */
    public static String getUpdateCheckWithChannelUrl(int versionCode, String versionName, int platform) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10007002);
            jsonObj.put("versionCode", versionCode);
            jsonObj.put("versionName", versionName);
            jsonObj.put("sdkVersion", platform);
            // put replaces the base values: "a" ends as 8 instead of 2, and "c" holds the raw
            // channel string, serialized with quotes, instead of the parsed integer. platform is
            // written again with the same value, 2.
            jsonObj.put("a", 8);
            jsonObj.put("c", GameSettings.getInstance().getChannel());
            jsonObj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户详细信息
     */
    public static String getUserDetailUrl(long userId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The userId argument is used, and no token is attached.
            jsonObj.put("FuncTag", 10005042);
            jsonObj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 分页访问栏目视频
     */
    public static String getCatalogPageUrl(long id, int start, int offset) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Same fields as getCategoryPageUrl, under FuncTag 20010308, with the id argument as
            // cataId.
            jsonObj.put("FuncTag", 20010308);
            jsonObj.put("cataId", id);
            jsonObj.put("start", start);
            jsonObj.put("offset", offset);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    private static String buildMeShowLoginUrl(ThirdPartyUserInfo myContent) {
        // url first holds "uuid=" plus the URL-encoded uid, so a uid "a b" gives "uuid=a+b". It is
        // fed to the encoder and later overwritten with the final URL.
        String url = null;
        try {
            if (!TextUtils.isEmpty(myContent.getUid())) {
                url = "uuid=" + java.net.URLEncoder.encode(myContent.getUid(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, the method returns whatever url holds at that point, which is
            // null.
            e.printStackTrace();
            return url;
        }
        // getDescription supplies the sessionId. The log records only whether it is empty, not its
        // value.
        String sessionId = myContent.getDescription();
        DebugLog.logDebug("reqUrl", "======sessionId empty = " + TextUtils.isEmpty(sessionId));

        // The encoded uuid is used twice: as the "uuid" field and as the second argument for sv,
        // the value of the trailing "uuid:" key.
        String uuidencode = EncodeString.EncodeUserNameAndPassword(url);

        // The keys run in case-insensitive alphabetical order: a, c, channel, deviceUId, FuncTag,
        // gender, nickname, openPlatform, photo, platform, sessionId, userId, uuid. photo,
        // sessionId and userId are conditional.
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        paramString += "channel:" + GameSettings.getInstance().getChannel() + "deviceUId:" + GameSettings.getInstance().getDeviceUId()
                + "FuncTag:40001003gender:" + myContent.getGender();
        // The raw name is signed, while the object carries the UTF-8 URL-encoded name, and only
        // when that name is non-empty.
        paramString += "nickname:" + myContent.getName();
        paramString += "openPlatform:" + myContent.getPlatform();
        if (myContent.getProfileImageUrl() != null) {
            paramString += "photo:" + myContent.getProfileImageUrl();
        }
        paramString += "platform:2";
        if (!TextUtils.isEmpty(sessionId)) {
            paramString += "sessionId:" + sessionId;
        }
        // The stored user id is included only when positive, under the same condition in the
        // object below.
        if (GameSettings.getInstance().getUserId() > 0) {
            paramString += "userId:" + GameSettings.getInstance().getUserId();
        }
        paramString += "uuid:";

        String sv = EncodeString.EncodeMD5(paramString, uuidencode);

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", 2);
            obj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            obj.put("channel", Integer.valueOf(GameSettings.getInstance().getChannel()));
            obj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            obj.put("FuncTag", 40001003);
            obj.put("gender", myContent.getGender());
            try {
                if (!TextUtils.isEmpty(myContent.getName())) {
                    obj.put("nickname", java.net.URLEncoder.encode(myContent.getName(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            obj.put("openPlatform", myContent.getPlatform());
            obj.put("photo", myContent.getProfileImageUrl());
            obj.put("platform", 2);
            if (!TextUtils.isEmpty(sessionId)) {
                obj.put("sessionId", sessionId);
            }
            if (GameSettings.getInstance().getUserId() > 0) {
                obj.put("userId", GameSettings.getInstance().getUserId());
            }
            obj.put("uuid", uuidencode);
            obj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // url is reassigned from the "uuid=" fragment to the full request URL.
        url = "http://user-api.example:8080/show/entrance?parameter=" + obj.toString();
        return url;
    }

    /**
     * qq昵称处理
     */
    public static String getQqNicknameUrl(String qqNickname) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10001014);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // uuid comes from the stored QQ uuid. When the nickname is empty, an error is logged
            // and the request is sent without a nickname.
            jsonObj.put("uuid", GameSettings.getInstance().getQqUuid());

            if (!TextUtils.isEmpty(qqNickname)) {
                try {
                    jsonObj.put("nickname", java.net.URLEncoder.encode(qqNickname, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("TAG", "get qq name is null or empty....");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 发送短信验证码
     */
    public static String getSmsCodeUrl(String phoneNum, int smsType) {
        JSONObject jsonObj = createBaseParams();
        try {
            // No user id or token is sent. The phone number goes out as given.
            jsonObj.put("FuncTag", 10001022);
            jsonObj.put("phoneNum", phoneNum);
            jsonObj.put("smsType", smsType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 关键字搜索，固定取前 50 条
     */
    public static String getSearchUrl(String keywords, int start, int offset) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 20020057);
            jsonObj.put("start", 0);
            jsonObj.put("offset", 50);
            try {
                if (!TextUtils.isEmpty(keywords)) {
                    // Keywords are URL-encoded as UTF-8 only when non-empty; otherwise the key is
                    // left out.
                    jsonObj.put("keywords", java.net.URLEncoder.encode(keywords, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 校验手机验证码
     */
    public static String getPhoneVerifyUrl(String phoneNum, String verifyCode) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10001018);
            // The code and phone number go out unsigned, together with the stored user id and
            // token.
            jsonObj.put("phoneNum", phoneNum);
            jsonObj.put("verifyCode", verifyCode);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    private static String buildShareUpUrl(String sessionId, String uuid, long referrerId) {
        // encodeCredentials combines the two inputs into one value. That value is the second
        // argument for sv, as the value of "up:", and is also sent as "up".
        String uuidencode = CommonUtil.encodeCredentials(sessionId, uuid);

        // With channel "5", no device id and no referrer, the string is
        // "a:2c:5channel:5FuncTag:40000001platform:2up:".
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        paramString += "channel:" + GameSettings.getInstance().getChannel();
        if (GameSettings.getInstance().getDeviceUId() != null) {
            paramString += "deviceUId:" + GameSettings.getInstance().getDeviceUId();
        }
        paramString += "FuncTag:40000001platform:2";
        // referrerId appears in the string and the object under the same positive-only condition,
        // keeping them in step.
        if (referrerId > 0) {
            paramString += "referrerId:" + referrerId;
        }
        paramString += "up:";

        String sv = EncodeString.EncodeMD5(paramString, uuidencode);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("channel", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            jObj.put("FuncTag", 40000001);
            jObj.put("platform", 2);
            if (referrerId > 0) {
                jObj.put("referrerId", referrerId);
            }
            jObj.put("up", uuidencode);
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    private static String buildLoginTypeUrl(String sessionId, String uuid, String unionId, int loginType, boolean needEncode) {
        String url = null;
        // loginType -4, -3 and -2 build a signed "up" request under 40000015. Types 1 to 4 and 20
        // build a signed "uuid" request under 40000002. Any other type returns the user endpoint
        // with an empty parameter.
        switch (loginType) {
            case -4:
            case -3:
            case -2:
                JSONObject jObj = new JSONObject();
                // When needEncode is true, uuid is replaced by encodeCredentials(uuid, unionId).
                // When false, uuid is sent as it is and unionId is not used.
                if (needEncode) {
                    uuid = CommonUtil.encodeCredentials(uuid, unionId);
                }
                // The string reads "a:2c:<channel>FuncTag:40000015platform:2up:", with uuid
                // supplied separately as the value of "up".
                String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
                paramString += "FuncTag:40000015platform:2";
                paramString += "up:";

                String sv = EncodeString.EncodeMD5(paramString, uuid);
                try {
                    jObj.put("a", 2);
                    jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
                    jObj.put("FuncTag", 40000015);
                    jObj.put("platform", 2);
                    jObj.put("up", uuid);
                    jObj.put("sv", sv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                url = "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 20:
                // The fixed fields are set first. sessionId, uuid and sv are added only after the
                // signature below has been computed.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("a", 2);
                    obj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
                    // As in the signed string built next, deviceUId is included only when
                    // non-null.
                    if (GameSettings.getInstance().getDeviceUId() != null) {
                        obj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
                    }
                    obj.put("FuncTag", 40000002);
                    obj.put("loginType", loginType);
                    obj.put("platform", 2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String paramString1 = "a:2c:" + GameSettings.getInstance().getChannel();
                if (GameSettings.getInstance().getDeviceUId() != null) {
                    paramString1 += "deviceUId:" + GameSettings.getInstance().getDeviceUId();
                }
                paramString1 += "FuncTag:40000002loginType:" + loginType + "platform:2";

                String uuidencode = null;
                try {
                    // uuidencode stays null when uuid is empty. Otherwise it is "uuid=" plus the
                    // UTF-8 URL-encoded uuid.
                    if (!TextUtils.isEmpty(uuid)) {
                        uuidencode = "uuid=" + java.net.URLEncoder.encode(uuid, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // An encoding failure leaves the switch with url still null, so the method
                    // returns null.
                    break;
                }

                // sessionId enters the string and the object under the same non-empty check,
                // preserving the key order.
                if (!TextUtils.isEmpty(sessionId)) {
                    paramString1 += "sessionId:" + sessionId;
                }
                paramString1 += "uuid:";

                // The encoded value is both the "uuid" field and the second argument for sv.
                String uuidencode2 = EncodeString.EncodeUserNameAndPassword(uuidencode);
                String sv2 = EncodeString.EncodeMD5(paramString1, uuidencode2);

                try {
                    if (!TextUtils.isEmpty(sessionId)) {
                        obj.put("sessionId", sessionId);
                    }
                    obj.put("uuid", uuidencode2);
                    obj.put("sv", sv2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                url = "http://user-api.example:8080/show/entrance?parameter=" + obj.toString();
                break;

            default:
                // An unknown loginType gets the endpoint with nothing after "parameter=".
                url = "http://user-api.example:8080/show/entrance?parameter=";
                break;
        }

        return url;
    }

    /**
     * 用户账户列表
     */
    public static String getUserAccountUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10005044);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 视频点赞
     */
    public static String getVideoLikeUrl(int videoId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // No user id or token is sent, only the video id.
            jsonObj.put("videoId", videoId);
            jsonObj.put("FuncTag", 20020066);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 关注用户
     */
    public static String getFollowUrl(long followedIds) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10003001);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // A single id is sent under the plural key "followedIds".
            jsonObj.put("followedIds", followedIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户播片列表
     */
    public static String getAreaListUrl(long area, int start, int offset) {
        JSONObject jsonObj = createBaseParams();
        try {
            // No user fields are sent; area, start and offset are passed as given.
            jsonObj.put("FuncTag", 10002037);
            jsonObj.put("area", area);
            jsonObj.put("start", start);
            jsonObj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * weibo昵称处理
     */
    public static String getWeiboNicknameUrl(String weiboNickname) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10001015);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // This method mirrors getQqNicknameUrl, using the stored Weibo uuid and FuncTag
            // 10001015.
            jsonObj.put("uuid", GameSettings.getInstance().getWeiboUuid());

            if (!TextUtils.isEmpty(weiboNickname)) {
                try {
                    jsonObj.put("nickname", java.net.URLEncoder.encode(weiboNickname, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                DebugLog.logError("TAG", "get weibo name is null or empty....");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 手机号登录
     */
    public static String getPhoneLoginUrl(String phoneNum, String verifyCode) {
        // With channel "5" and phone "123", the string is
        // "a:2c:5FuncTag:40000010phoneNum:123platform:2verifyCode:", and verifyCode is the second
        // argument. The request goes to the game endpoint, whereas getPhoneLoginCodeUrl uses the
        // user endpoint.
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        paramString += "FuncTag:40000010phoneNum:" + phoneNum + "platform:2verifyCode:";

        String sv = EncodeString.EncodeMD5(paramString, verifyCode);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("FuncTag", 40000010);
            jObj.put("phoneNum", phoneNum);
            jObj.put("verifyCode", verifyCode);
            jObj.put("platform", 2);
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jObj.toString();
    }

    /**
     * 直播间配置
     */
    public static String getHomeConfigUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005020);
            // userId is attached only when a token exists and the stored id is positive. Otherwise
            // the request carries just the FuncTag and the base fields.
            if (!TextUtils.isEmpty(GameSettings.getInstance().getToken()) && GameSettings.getInstance().getUserId() > 0) {
                jsonObj.put("userId", GameSettings.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 新闻评论
     */
    public static String getNewsCommentUrl(int id) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Unlike getNewsCollectUrl, this request carries the token.
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("newsId", id);
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("FuncTag", 20030004);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 取消关注
     */
    public static String getCancelFollowUrl(long canceledId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The canceled user's id goes under "canceledId", alongside the caller's stored id and
            // token.
            jsonObj.put("FuncTag", 10003002);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("canceledId", canceledId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 个推绑定
     * 将CID、UID绑定
     */
    public static String getPushBindUrl(String clientId) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005035);
            // clientId is sent as "gtClientId" together with the stored device id, user id and
            // token.
            jsonObj.put("gtClientId", clientId);
            jsonObj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 手机号登录
     */
    public static String getPhoneLoginCodeUrl(String phoneNum, String verifyCode) {
        // userId is read once, so the string and the object agree. The two branches differ only in
        // "userId:<id>" inserted before "verifyCode:", which keeps alphabetical key order.
        long userId = GameSettings.getInstance().getUserId();
        String paramString = "";
        if (userId > 0) {
            paramString = "a:2c:" + GameSettings.getInstance().getChannel();
            paramString += "channel:" + GameSettings.getInstance().getChannel() + "deviceUId:" + GameSettings.getInstance().getDeviceUId() + "FuncTag:40000011phoneNum:" + phoneNum + "platform:2userId:" + userId + "verifyCode:";

        } else {
            paramString = "a:2c:" + GameSettings.getInstance().getChannel();
            paramString += "channel:" + GameSettings.getInstance().getChannel() + "deviceUId:" + GameSettings.getInstance().getDeviceUId() + "FuncTag:40000011phoneNum:" + phoneNum + "platform:2verifyCode:";
        }
        DebugLog.logInfo("TAG", "paramString=" + paramString);
        // verifyCode is passed separately as the value of the trailing "verifyCode:" key.
        String sv = EncodeString.EncodeMD5(paramString, verifyCode);

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("channel", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            jObj.put("FuncTag", 40000011);
            jObj.put("phoneNum", phoneNum);
            jObj.put("verifyCode", verifyCode);
            jObj.put("platform", 2);
            // userId is included under the same positive check used in the string.
            if (userId > 0) {
                jObj.put("userId", GameSettings.getInstance().getUserId());
            }
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    /**
     * 用户收藏房间列表
     */
    public static String getFavoriteListUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10003015);
            // The token is always sent, and userId only when the stored id is positive.
            jsonObj.put("token", GameSettings.getInstance().getToken());
            if (GameSettings.getInstance().getUserId() > 0) {
                jsonObj.put("userId", GameSettings.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 第三方账号绑定/解绑
     */
    public static String getBindAccountUrl(int loginType) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // The loginType argument is sent under the key "ucId".
            jsonObj.put("ucId", loginType);
            jsonObj.put("FuncTag", 10005033);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 离开房间
     */
    @Deprecated
    public static String getRoomLeaveUrl(long roomId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Carries roomId with the stored user id and token.
            jsonObj.put("FuncTag", 10003017);
            jsonObj.put("roomId", roomId);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 限制流量观看
     */
    @Deprecated
    public static String getOpenLimitUrl(String usermob) {
        JSONObject jObj = createBaseParams();
        try {
            // openLimit is 1 and no sv is added, unlike getFlowUrl. usermob is sent only when
            // non-empty.
            jObj.put("FuncTag", 20000005);
            if (!TextUtils.isEmpty(usermob)) {
                jObj.put("usermob", usermob);
            }
            jObj.put("openLimit", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jObj.toString();
    }

    /**
     * 订单轮询
     */
    public static String getOrderStatusUrl(String orderId) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005027);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            // orderId is passed through as given for polling.
            jsonObj.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 分页列表，每页 8 条
     */
    public static String getListPageUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 20040008);
            if (GameSettings.getInstance().getUserId() > 0) {
                jsonObj.put("userId", GameSettings.getInstance().getUserId());
            }
            // a, platform and c are written again with the same values createBaseParams set. The
            // page size is fixed at 8.
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("a", 2);
            jsonObj.put("platform", 2);
            jsonObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jsonObj.put("countPerPage", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 购买座驾
     */
    public static String getBuyCarUrl(int carId) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005012);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("carId", carId);
            // validity 12, accessMode 1 and an empty giveTo are fixed values, so only carId varies
            // between calls.
            jsonObj.put("validity", 12);
            jsonObj.put("accessMode", 1);
            jsonObj.put("giveTo", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getRoomActionUrl(long roomId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // Same fields as getRoomLeaveUrl under FuncTag 10003018.
            jsonObj.put("FuncTag", 10003018);
            jsonObj.put("roomId", roomId);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getUserConfigUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10001016);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户留言分页查询接口
     */
    public static String getPageCommentUrl(int pageIndex) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10003012);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("pageIndex", pageIndex);
            // The page size is fixed at 20; only pageIndex varies.
            jsonObj.put("countPerPage", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 第三方登录重命名
     */
    public static String getRenameUrl(String newname) {
        // uuid is the stored up value, sent as "up" and included in the signed string.
        String uuid = GameSettings.getInstance().getUp();

        // The string ends with "userId:", and the user id text is the second argument. newname is
        // signed in its raw form.
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel() + "FuncTag:40000014loginType:" + GameSettings.getInstance().getLoginType() + "newname:" + newname + "platform:2token:" + GameSettings.getInstance().getToken() + "up:" + uuid + "userId:";

        String sv = EncodeString.EncodeMD5(paramString, "" + GameSettings.getInstance().getUserId());

        try {
            // Encoding happens after signing, so a name "a b" is signed as "a b" but sent as
            // "a+b". If encoding fails, the raw name is sent.
            newname = URLEncoder.encode(newname, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("FuncTag", 40000014);
            jObj.put("platform", 2);
            jObj.put("up", uuid);
            jObj.put("loginType", GameSettings.getInstance().getLoginType());
            jObj.put("sv", sv);
            jObj.put("userId", GameSettings.getInstance().getUserId());
            jObj.put("token", GameSettings.getInstance().getToken());
            jObj.put("newname", newname);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();

        return url;
    }

    /**
     * 消息黑名单
     */
    public static String getBlacklistUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10001017);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 账号id绑定手机号
     */
    public static String getPhoneBindUrl(String phoneNum) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The phone number is sent as given, with the stored user id and token.
            jsonObj.put("FuncTag", 10001042);
            jsonObj.put("phoneNum", phoneNum);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();

    }

    /**
     * 从后台获取消息免打扰列表
     */
    public static String getMessageConfigUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Only FuncTag and the base fields are sent.
            jsonObj.put("FuncTag", 10005014);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();

    }

    /**
     * 激活任务接口
     */
    public static String getTaskUrl(int taskId) {
        // Delegates to buildTaskUrl, whose signature changes with login state.
        return buildTaskUrl(taskId);
    }

    /**
     * 获取用户token
     */
    public static String getUserTokenUrl(long userId) {
        JSONObject jsonObj = createBaseParams();
        try {
            // The userId argument is paired with the stored token.
            jsonObj.put("FuncTag", 10005051);
            jsonObj.put("userId", userId);
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 根据用户id集合获取用户信息集合
     */
    public static String getUserIdsUrl(String userIds) {
        JSONObject jsonObj = createBaseParams();
        try {
            // userIds is one string sent as given; its format is up to the caller.
            jsonObj.put("FuncTag", 10002033);
            jsonObj.put("userIds", userIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 用户信息
     */
    public static String getMyInfoUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10001043);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * 领取任务奖励接口
     */
    public static String getTaskRewardUrl(int taskId) {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10005021);
            // The token is always sent, and userId only when positive.
            jsonObj.put("token", GameSettings.getInstance().getToken());
            jsonObj.put("taskId", taskId);
            if (GameSettings.getInstance().getUserId() > 0) {
                jsonObj.put("userId", GameSettings.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    private static String buildVersionUrl(int clientVersion) {
        // With channel "5" and no device id, the string is
        // "a:2c:5FuncTag:40000005platform:2version:". Version 12 is passed separately as "12".
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        if (GameSettings.getInstance().getDeviceUId() != null) {
            paramString += "deviceUId:" + GameSettings.getInstance().getDeviceUId();
        }
        paramString += "FuncTag:40000005platform:2version:";
        String sv = EncodeString.EncodeMD5(paramString, clientVersion + "");

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("deviceUId", GameSettings.getInstance().getDeviceUId());
            jObj.put("FuncTag", 40000005);
            jObj.put("platform", 2);
            jObj.put("version", clientVersion);
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    private static String buildTaskUrl(int taskId) {
        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        paramString += "FuncTag:40000006platform:2taskId:" + taskId + "token:";

        String sv;
        // When logged in, the token value is written in and the string ends "userId:", with the
        // user id as the second argument. Otherwise it ends at "token:" and the token is the
        // second argument. For taskId 3 and user id 0, that gives
        // "a:2c:5FuncTag:40000006platform:2taskId:3token:".
        if (GameSettings.getInstance().getUserId() > 0) {
            paramString += GameSettings.getInstance().getToken() + "userId:";
            sv = EncodeString.EncodeMD5(paramString, GameSettings.getInstance().getUserId() + "");
        } else {
            sv = EncodeString.EncodeMD5(paramString, GameSettings.getInstance().getToken());
        }

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("FuncTag", 40000006);
            jObj.put("platform", 2);
            jObj.put("taskId", taskId);
            jObj.put("token", GameSettings.getInstance().getToken());
            // userId is added under the same positive check that chose the signing branch.
            if (GameSettings.getInstance().getUserId() > 0) {
                jObj.put("userId", GameSettings.getInstance().getUserId());
            }
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    private static String buildUserUpUrl(String dpUrl) {
        // encodeCredentials combines the stored user id text with the dpUrl argument. The result
        // is both signed and sent as "up".
        String userpsd = CommonUtil.encodeCredentials(GameSettings.getInstance().getUserId() + "", dpUrl);

        String paramString = "a:2c:" + GameSettings.getInstance().getChannel();
        // The string includes the token and up value, then ends with "userId:", and the user id is
        // the second argument.
        paramString += "FuncTag:40000012platform:2token:" + GameSettings.getInstance().getToken() + "up:" + userpsd + "userId:";


        String sv = EncodeString.EncodeMD5(paramString, GameSettings.getInstance().getUserId() + "");

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("FuncTag", 40000012);
            jObj.put("up", userpsd);
            jObj.put("platform", 2);
            jObj.put("sv", sv);
            jObj.put("token", GameSettings.getInstance().getToken());
            jObj.put("userId", GameSettings.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    private static String buildDpUpUrl(String up, String dp) {
        // An empty up falls back to the stored value from GameSettings.getUp.
        if (TextUtils.isEmpty(up)) {
            up = GameSettings.getInstance().getUp();
        }
        // dp is prefixed with "dp=" before encoding. The same encoded value is both signed and
        // sent.
        String dpEncode = EncodeString.EncodeUserNameAndPassword("dp=" + dp);

        String paramString = "a:2c:" + GameSettings.getInstance().getChannel() + "dp:" + dpEncode
                + "FuncTag:40000008platform:2token:" + GameSettings.getInstance().getToken() + "up:" + up + "userId:";

        String sv = EncodeString.EncodeMD5(paramString, "" + GameSettings.getInstance().getUserId());

        JSONObject jObj = new JSONObject();
        try {
            jObj.put("a", 2);
            jObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
            jObj.put("dp", dpEncode);
            jObj.put("FuncTag", 40000008);
            jObj.put("platform", 2);
            jObj.put("token", GameSettings.getInstance().getToken());
            jObj.put("up", up);
            jObj.put("userId", GameSettings.getInstance().getUserId());
            jObj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://user-api.example:8080/show/entrance?parameter=" + jObj.toString();
    }

    public static String getChannelStatusUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            jsonObj.put("FuncTag", 10007006);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            // The channel is parsed again and sent as "channel" alongside the base "c".
            jsonObj.put("channel", Integer.valueOf(GameSettings.getInstance().getChannel()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getRecordUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10001025);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getCouponUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10005030);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    public static String getMessageReadUrl() {
        JSONObject jsonObj = createBaseParams();
        try {
            // Sends only the stored user id and token.
            jsonObj.put("FuncTag", 10006105);
            jsonObj.put("userId", GameSettings.getInstance().getUserId());
            jsonObj.put("token", GameSettings.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://game-api.example:8080/game/entrance?parameter=" + jsonObj.toString();
    }

    private static JSONObject createBaseParams() {
        // Each call returns a new object, so callers can add or overwrite keys with put without
        // affecting one another.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("platform", 2);
            jsonObj.put("a", 2);
            // c is the channel parsed as an integer. A non-numeric channel throws
            // NumberFormatException out to every caller, because only JSONException is caught
            // here.
            jsonObj.put("c", Integer.valueOf(GameSettings.getInstance().getChannel()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj;
    }
}
