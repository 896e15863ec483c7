/*
 * Builds the request URLs the app sends to its show, pay and game servers and to a CDN of cached
 * JSON lists, with one static method per request kind. Most methods fill an org.json JSONObject
 * with the chat mode, the client id as an integer under "c", a FuncTag and platform 2, add request
 * fields from the caller or from the AppState singleton, and append the object's text unencoded to
 * a fixed endpoint. CDN methods instead join key-value pairs with '-' and '_' into one path
 * segment. Signed methods first concatenate the same pairs as "key:value" text in case-insensitive
 * alphabetical key order, end it with the last key and a colon, and pass that text and the last
 * value to EncodeString.EncodeMD5; the result travels as "sv". No state is kept between calls, so
 * each URL reflects the session values read at the moment it is built.
 */
package com.galmeto.meshow.room.http;

import android.text.TextUtils;

import com.galmeto.engine.utils.EncodeString;
import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.StoragePaths;
import com.galmeto.kkcommon.config.ChatRoomConfig;
import com.galmeto.kkcommon.model.DeviceInfo;
import com.galmeto.kkcommon.model.ThirdPartyUserInfo;
import com.galmeto.kkcommon.model.UserProfile;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;
import com.galmeto.meshow.AppState;
import com.galmeto.meshow.profile.ReportInfo;
import com.galmeto.meshow.room.model.RoomInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder. A JSONException in a builder's outer block skips the puts after it, but the
 * partly filled object is still turned into a URL; a NumberFormatException in the inner client-id
 * block drops only "c". On Android, JSONObject.put with a null value removes the key, so a null
 * token, device id or name simply does not appear in the query.
 */
public final class EntranceUrls {
    
    /**
     * Builds the plainest request: mode, client id, FuncTag 10011001 and platform 2, with no user
     * data. If chatMode is 1 and the client id is "7", the query text is
     * {"a":1,"c":7,"FuncTag":10011001,"platform":2}.
     */
    public static String getEntranceUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            // The inner try isolates the client id parse: Integer.valueOf throws
            // NumberFormatException for a non-numeric or null id, and catching it here loses only
            // "c" while the puts after it still run. The same inner block recurs in most builders
            // below.
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10011001);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is appended without percent-encoding, so quotes, braces and colons enter
        // the query string as they are; only a few builders encode single values before putting
        // them.
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Asks for the current user's own data; the user id and token are the session's, read from
     * AppState when the method runs, not passed in.
     */
    public static String getMyInfoUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002046);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Requests one news item by id; the token and user id sent with it are the current session's
     * values from AppState.
     */
    public static String getNewsDetailUrl(int id) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006003);
            obj.put("newsId", id);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Pages a list with start and offset passed through unchanged; no range check is made, so
     * negative or zero values reach the server as given.
     */
    public static String getPagedUrl(int start, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002025);
            obj.put("platform", 2);
            obj.put("start", start);
            obj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Requests a family ranking; familyId, rankType and slotType are forwarded unchecked, and no
     * user id or token is attached.
     */
    public static String getFamilyRankUrl(int familyId, int rankType, int slotType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008003);
            obj.put("platform", 2);
            obj.put("familyId", familyId);
            obj.put("rankType", rankType);
            obj.put("slotType", slotType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /** 40000009: the quick register of this device's text message sent at sendTime. */
    public static String getQuickRegisterUrl(String sendTime) {
        // sendTime is put as the caller's string rather than a number, and deviceUId comes from
        // AppState, so a device with no stored uuid sends no "deviceUId" key at all.
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 40000009);
            obj.put("platform", 2);
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("sendTime", sendTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Picks the transport by line type: LineType.API builds a JSON query on the show endpoint,
     * while any other line type, null included, builds a CDN path for the same tag 55000003. Both
     * forms carry the same six values, so a caller can switch lines without changing its
     * arguments.
     */
    public static String getTypedListUrl(int type, int start, int offset,
            RoomInfo.LineType lineType) {
        String url = null;
        if (lineType == RoomInfo.LineType.API) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("a", ChatRoomConfig.chatMode);
                try {
                    obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                obj.put("FuncTag", 55000003);
                obj.put("platform", 2);
                obj.put("type", type);
                obj.put("start", start);
                obj.put("offset", offset);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
        } else {
            // CDN lines take the parameters as a path segment
            StringBuilder parameter = new StringBuilder();
            try {
                // Pairs are written as key and value joined by '-', separated by '_', in the order
                // a, c, start, offset, platform, type. With mode 1, client id "7", start 0, offset
                // 20 and type 3 the segment is a-1_c-7_start-0_offset-20_platform-2_type-3. If the
                // client id is not numeric the chain stops after "c-", and that shorter segment is
                // still used.
                parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                        .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                        .append("_").append("start").append("-").append(start).append("_")
                        .append("offset").append("-").append(offset).append("_")
                        .append("platform").append("-")
                        .append(2).append("_")
                        .append("type").append("-").append(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            StringBuilder urlSb = new StringBuilder();
            // The path has the shape output/M/<M segment>/I/<tag>/P/<pairs>/json.js; here the M
            // segment is "1" and the tag 55000003, so the example above ends in
            // M/1/I/55000003/P/a-1_c-7_start-0_offset-20_platform-2_type-3/json.js.
            urlSb.append("http://www.live.example/CDN/output/").append("M/")
                    .append("1").append("/").append("I/")
                    .append(55000003).append("/").append("P/")
                    .append(parameter.toString()).append("/")
                    .append("json.js");

            url = urlSb.toString();
        }
        return url;
    }
    
    /** 10009001: the VIP price list. */
    public static String getVipPricesUrl() {
        // No client id is put here, so the query holds only mode, tag and platform.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("a", ChatRoomConfig.chatMode);
            jsonObj.put("FuncTag", 10009001);
            jsonObj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + jsonObj.toString();
    }

    /** 10005011: a page of the shop's cars, count of them from start. */
    public static String getShopCarsUrl(int start, int count) {
        // The page size arrives as count but is sent under the key "offset", the same paging key
        // the other list requests use; no client id is put.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("a", ChatRoomConfig.chatMode);
            jsonObj.put("FuncTag", 10005011);
            jsonObj.put("platform", 2);
            jsonObj.put("start", start);
            jsonObj.put("offset", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + jsonObj.toString();
    }

    /** 10005012: buys a car of the shop for the user, with the room as referrer. */
    public static String getBuyCarUrl(int carId, long referrerId) {
        // Carries the session user id and token together with the car id, but no client id.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("a", ChatRoomConfig.chatMode);
            jsonObj.put("FuncTag", 10005012);
            jsonObj.put("platform", 2);
            jsonObj.put("userId", AppState.getInstance().getUserId());
            jsonObj.put("token", AppState.getInstance().getToken());
            jsonObj.put("carId", carId);
            // A referrer is sent only for positive ids; zero and negative values leave the key
            // out, so the server sees no referrer at all.
            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + jsonObj.toString();
    }

    /**
     * Same shape as the car purchase plus a client id and a validity period, both forwarded
     * unchecked; the referrer follows the same positive-only rule.
     */
    public static String getPropPurchaseUrl(int propId, int periodOfValidity, long referrerId) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("a", ChatRoomConfig.chatMode);
            try {
                jsonObj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            jsonObj.put("FuncTag", 10005010);
            jsonObj.put("platform", 2);
            jsonObj.put("userId", AppState.getInstance().getUserId());
            jsonObj.put("token", AppState.getInstance().getToken());
            jsonObj.put("propId", propId);
            jsonObj.put("periodOfValidity", periodOfValidity);

            if (referrerId > 0) {
                jsonObj.put("referrerId", referrerId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + jsonObj.toString();
    }


    /**
     * Publishes a media item; params must hold at least three entries: the media URL, the image
     * URL and an optional text. Because the outer catch takes any Exception, a shorter array
     * throws ArrayIndexOutOfBoundsException at the first missing index and the URL is returned
     * without the keys from that point on.
     */
    public static String getMediaPublishUrl(int category, int mediaType, long duration,
                                            String[] params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006002);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("type", category);
            obj.put("mediaType", mediaType);
            obj.put("mediaDur", duration);
            obj.put("platform", 2);
            obj.put("mediaUrl", params[0]);
            obj.put("imageUrl", params[1]);
            if (!TextUtils.isEmpty(params[2])) {
                // The text is URL-encoded as UTF-8 before it enters the JSON, so a space becomes
                // '+' and each non-ASCII byte a %XX sequence; an empty or null text leaves
                // "content" out.
                obj.put("content", URLEncoder.encode(params[2], "UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * offset is a String here, so it is written as a quoted JSON string while start stays a
     * number: start 0 and offset "20" give "start":0,"offset":"20".
     */
    public static String getNewsCommentsUrl(int newsId, int start, String offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006007);
            obj.put("newsId", newsId);
            obj.put("start", start);
            obj.put("offset", offset);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * The caller supplies the FuncTag, so this one builder serves several paged per-user requests;
     * userId is the caller's, not the session's, and no token is sent.
     */
    public static String getFuncPageUrl(int funcTag, long userId, int pageIndex) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", funcTag);
            obj.put("platform", 2);
            obj.put("userId", userId);
            obj.put("pageIndex", pageIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Requests a page with an explicit page size, a version number and an inRoom flag, all
     * forwarded unchecked for the caller's user id rather than the session's.
     */
    public static String getVersionedPageUrl(int version, long userId, int pageIndex,
                                             int countPerPage, int inRoom) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006004);
            obj.put("userId", userId);
            obj.put("version", version);
            obj.put("pageIndex", pageIndex);
            obj.put("countPerPage", countPerPage);
            obj.put("inRoom", inRoom);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Creates a payment order on the api8 host's s0 path, whose query name is "params" rather than
     * "parameter". paymentMode and payMoney are forwarded unchanged; the description, app id,
     * extra params, referrer and coupon are each added only when present.
     */
    public static String getPaymentOrderUrl(int payMoney, long referrerId, int paymentMode,
                                            int couponId, String appId, String params,
                                            String orderDesc) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Integer.toString makes FuncTag a JSON string, "FuncTag":"10005901", unlike the
            // numeric tags elsewhere; the other order builders that use this tag write it the same
            // way.
            obj.put("FuncTag", Integer.toString(10005901));
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("paymentMode", paymentMode);
            obj.put("payMoney", payMoney);

            // The description is URL-encoded in UTF-8 before it is put, so its text reaches the
            // JSON as %XX escapes. UTF-8 is a charset every Java platform must support, so the
            // catch below does not fire in practice.
            if (!TextUtils.isEmpty(orderDesc)) {
                try {
                    obj.put("orderDesc", URLEncoder.encode(orderDesc, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(appId)) {
                obj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                obj.put("params", params);
            }
            // Referrer and coupon are both positive-only: 0 or a negative id leaves the key out,
            // so these two arguments also serve as "none".
            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }

            if (couponId > 0) {
                obj.put("couponId", couponId);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api8.live.example:8080/api8/s0?params=" + obj.toString();
    }
    
    /**
     * A fixed-mode order: paymentMode is always 2 and payMoney is sent unscaled. Unlike the
     * 10005901 orders it uses a numeric FuncTag and the api8 entrance path with "parameter", and
     * it has no description field.
     */
    public static String getPayOrderUrl(int payMoney, long referrerId, int couponId, String appId,
                                        String params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005062);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("paymentMode", 2);
            obj.put("payMoney", payMoney);

            if (!TextUtils.isEmpty(appId)) {
                obj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                obj.put("params", params);
            }
            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }

            if (couponId > 0) {
                obj.put("couponId", couponId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/entrance?parameter=" + obj.toString();
    }
    
    /**
     * The mode-9 variant of the 10005901 order, adding network and device identifiers. The IP,
     * IMEI and MAC arguments are sent as "ipaddress", "imei" and "macaddress", each only when
     * non-empty, while device goes out as "vaccode" whatever its value.
     */
    public static String getPayOrderWithIpUrl(int payMoney, long referrerId, int paymode,
                                              String ipAddress, String imei, String mac,
                                              String device, int couponId, String appId,
                                              String params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", Integer.toString(10005901));
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("paymentMode", 9);
            obj.put("payMoney", payMoney);

            if (!TextUtils.isEmpty(appId)) {
                obj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                obj.put("params", params);
            }

            if (!TextUtils.isEmpty(ipAddress)) {
                obj.put("ipaddress", ipAddress);
            }
            if (!TextUtils.isEmpty(imei)) {
                obj.put("imei", imei);
            }
            if (!TextUtils.isEmpty(mac)) {
                obj.put("macaddress", mac);
            }
            // No emptiness check here: an empty device string is sent as "vaccode":"" while a null
            // one removes the key.
            obj.put("vaccode", device);

            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }

            if (couponId > 0) {
                obj.put("couponId", couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/s0?params=" + obj.toString();
    }

    /**
     * Queries records between two times; startTime, endTime and familyId use 0 as "unset" and are
     * then omitted, while count and isHall are always sent.
     */
    public static String getHallRecordUrl(int count, long startTime, long endTime,
                                          int isHall, int familyId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002030);
            obj.put("isHall", isHall);
            if (startTime != 0) obj.put("startTime", startTime);
            if (endTime != 0) obj.put("endTime", endTime);
            if (familyId != 0) obj.put("familyId", familyId);
            // The session user id is attached only when positive, so a session without a user
            // sends the query with no "userId" key.
            long userId = AppState.getInstance().getUserId();
            if (userId > 0) obj.put("userId", userId);
            obj.put("count", count);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Sends a registration form: age, match id, phone and the other contact field go as given,
     * while city is URL-encoded. Since the catch takes any Exception, a null city makes URLEncoder
     * throw NullPointerException and the URL is returned without city, platform and token.
     */
    public static String getMatchRegistrationUrl(int age, long matchId, String mobile, String qq, String city) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);

            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            obj.put("FuncTag", 10002022);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("matchId", matchId);
            obj.put("age",age);
            obj.put("phone", mobile);
            obj.put("qq", qq);
            obj.put("city", URLEncoder.encode(city,"UTF-8"));
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }



    /**
     * Chooses the CDN tag and M segment from slotType: 0 gives tag 10002009 with "3", any other
     * value gives 10002010 with "180". For slotType 0, mode 1, client "7" and userType "2" the
     * path ends M/3/I/10002009/P/a-1_c-7_platform-2_userType-2/json.js.
     */
    public static String getCdnUrlByUserType(int slotType, String userType) {
        int funtag;
        String cdnType;
        if (slotType == 0) {
            funtag = 10002009;
            cdnType = "3";
        } else {
            funtag = 10002010;
            cdnType = "180";
        }

        StringBuilder parameter = new StringBuilder();

        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2).append("_").append("userType")
                    .append("-").append(userType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append(cdnType).append("/").append("I/").append(funtag).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();

    }

    /**
     * Asks about an app update, sending versionCode, versionName and sdkVersion as given;
     * versionName goes into the JSON without URL encoding.
     */
    public static String getVersionUpdateUrl(int versionCode, String versionName, int sdkVersion) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10007002);
            obj.put("platform", 2);
            obj.put("versionCode", versionCode);
            obj.put("versionName", versionName);
            obj.put("sdkVersion", sdkVersion);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads a user's detail by the caller's id; no token is attached, so the request reads the
     * same for any user.
     */
    public static String getUserDetailUrl(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005013);
            obj.put("platform", 2);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * CDN request for a user's slot list with a fixed count of 10, M segment "30" and tag
     * 10003013. For user 5 and slotType 1 with mode 1 and client "7" the segment is
     * a-1_c-7_platform-2_userId-5_slotType-1_count-10.
     */
    public static String getUserSlotCdnUrl(long userId, int slotType) {
        StringBuilder parameter = new StringBuilder();
        int count = 10;

        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2).append("_").append("userId")
                    .append("-").append(userId).append("_").append("slotType").append("-")
                    .append(slotType).append("_").append("count").append("-")
                    .append(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("30").append("/").append("I/")
                .append(10003013).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }

    /**
     * CDN page of a part's list; the segment runs a, c, partId, start, offset, platform, so part 9
     * from 0 by 20 with mode 1 and client "7" gives a-1_c-7_partId-9_start-0_offset-20_platform-2,
     * under M segment "1" and tag 10002032.
     */
    public static String getPartCdnUrl(long partId, int start, int offset) {
        StringBuilder parameter = new StringBuilder();
        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("partId").append("-").append(partId).append("_")
                    .append("start").append("-").append(start).append("_").append("offset")
                    .append("-").append(offset).append("_").append("platform").append("-")
                    .append(2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("1").append("/").append("I/")
                .append(10002032).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }

    /**
     * Per-user page request keyed by curPage and perPageCount; maxType is forwarded as given, and
     * userId is the caller's.
     */
    public static String getUserPageUrl(long userId, int curPage, int perPageCount, int maxType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006101);
            obj.put("userId", userId);
            // Only null is tested, so an empty token is still sent as "token":"".
            if (AppState.getInstance().getToken() != null) {
                obj.put("token", AppState.getInstance().getToken());
            }
            obj.put("platform", 2);
            obj.put("curPage", curPage);
            obj.put("perPageCount", perPageCount);
            obj.put("maxType", maxType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Message list page: startTime and lastReadTime treat 0 as unset and are then left out, while
     * msgType and the paging values are always sent.
     */
    public static String getMessageListUrl(long userId, int curPage, int perPageCount, int msgType,
                                           long startTime, long lastReadTime) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006104);
            obj.put("userId", userId);
            if (AppState.getInstance().getToken() != null) {
                obj.put("token", AppState.getInstance().getToken());
            }
            obj.put("platform", 2);
            obj.put("curPage", curPage);
            obj.put("perPageCount", perPageCount);
            obj.put("msgType", msgType);
            if (startTime != 0) {
                obj.put("startTime", startTime);
            }
            if (lastReadTime != 0) {
                obj.put("lastReadTime", lastReadTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * The page size is fixed at 20 here; a userId of 0 drops the "userId" key, and refresh is sent
     * as the caller's long.
     */
    public static String getCommentPageUrl(long userId, int pageIndex, long refresh) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006014);
            if (userId != 0) {
                obj.put("userId", userId);
            }
            obj.put("pageIndex", pageIndex);
            obj.put("countPerPage", 20);
            obj.put("refresh", refresh);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    
    /**
     * Unlike most builders, the token and version come from the caller rather than AppState;
     * version is a string, so it is written quoted.
     */
    public static String getNewsActionUrl(long userId, int newsId, String token, String version) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006012);
            obj.put("userId", userId);
            obj.put("newsId", newsId);
            obj.put("token", token);
            obj.put("platform", 2);
            obj.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Looks up a user's entry for a match; userId comes from the caller but the token from the
     * session.
     */
    public static String getMatchUrl(long userId, long matchId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002028);
            obj.put("userId", userId);
            obj.put("matchId", matchId);
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Buys a guard period; no client id is sent, and actorId, guardId and period go through
     * unchecked with the session credentials.
     */
    public static String getGuardBuyUrl(long actorId, long guardId, int period) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 20031002);
            obj.put("platform", 2);
            obj.put("a", ChatRoomConfig.chatMode);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("actorId", actorId);
            obj.put("guardId", guardId);
            obj.put("period", period);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Adds a comment with the caller's token. The text is URL-encoded in UTF-8 and sent only when
     * non-empty, and toUserId is added only when non-zero, so negative ids are still sent.
     */
    public static String getAddCommentUrl(long userId, long toUserId, int newsId, String token,
                                          String content) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006005);
            obj.put("userId", userId);
            obj.put("token", token);
            obj.put("newsId", newsId);
            if (!TextUtils.isEmpty(content)) {
                obj.put("content", URLEncoder.encode(content, "UTF-8"));
            }
            obj.put("platform", 2);
            if (toUserId != 0) {
                obj.put("toUserId", toUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Rewards a news item with rewardCount; toUserId follows the same non-zero rule as the comment
     * builder above.
     */
    public static String getNewsRewardUrl(long userId, long toUserId, long newsId, String token,
                                          long rewardCount) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006013);
            obj.put("userId", userId);
            obj.put("token", token);
            obj.put("newsId", newsId);
            obj.put("rewardCount", rewardCount);
            obj.put("platform", 2);
            if (toUserId != 0) {
                obj.put("toUserId", toUserId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Posts to the api8 entrance with the caller's appId and uid; params travel under the key
     * "session" and only when non-empty. No platform key is put.
     */
    public static String getSessionUrl(long appId, long uid, String params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005067);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("appId", appId);
            if (!TextUtils.isEmpty(params)) {
                obj.put("session", params);
            }
            obj.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed request for a room's stream address. The signing text is built from values known
     * before the JSON, and the JSON then carries the same values plus the signature as "sv".
     */
    public static String getRoomFlowUrl(long roomId, String flowUrl, String openLimit,
            String usermob) {
        String userMobBase64URLEncode = null;
        try {
            // usermob arrives URL-encoded; its decoded form is what enters the signature, while
            // the JSON carries the original. For "ab%3D" the signature uses "ab=" and the query
            // sends "ab%3D".
            userMobBase64URLEncode = URLDecoder.decode(usermob, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On a decode failure the raw value is signed instead, so signature and JSON then hold
            // the same text.
            userMobBase64URLEncode = usermob;
        }
        JSONObject obj = new JSONObject();
        JSONArray array = new JSONArray();
        // The array always starts with flowUrl; openLimit, when non-empty, becomes a second
        // element, e.g. ["u","1"], rather than a key of its own.
        array.put(flowUrl);
        if (!TextUtils.isEmpty(openLimit)) {
            array.put(openLimit);
        }
        // the "sv" signature covers the sorted key:value pairs
        StringBuilder sb = new StringBuilder();
        // The text writes "openLimit:0" and platform 2 as literals, matching the fixed values put
        // below, and flowurl uses the same array text the JSON carries. The trailing "usermob:"
        // leaves the last value off the text.
        StringBuilder secPwd = sb.append("a:").append(ChatRoomConfig.chatMode)
                .append("c:").append(AppState.getInstance().getClientId())
                .append("flowurl:").append(array.toString()).append("FuncTag:")
                .append("20000004").append("openLimit:0")
                .append("platform:").append(2)
                .append("roomId:").append(roomId).append("usermob:");

        // The decoded usermob goes in as EncodeMD5's second argument in place of a value after
        // "usermob:".
        String sv = EncodeString.EncodeMD5(secPwd.toString(), userMobBase64URLEncode);

        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000004);
            obj.put("roomId", roomId);
            // The flow list is stored as a string holding JSON, so in the final query its inner
            // quotes appear escaped, e.g. "flowurl":"[\"u\"]".
            obj.put("flowurl", array.toString());
            obj.put("usermob", usermob);
            // openLimit is always 0 here whatever the argument was, matching the signing text
            // above.
            obj.put("openLimit", 0);
            obj.put("sv", sv);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Updates only the fields that differ from the session: a nickname that is non-empty and
     * unlike AppState's, the profile's status sent as "gender" and its guard level sent as "city".
     * Status and guard level are skipped when -1 or when equal to AppState's gender and city id
     * respectively.
     */
    public static String getUserUpdateUrl(UserProfile uProfile) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005002);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            if (!TextUtils.isEmpty(uProfile.getAlias())
                    && !uProfile.getAlias().equals(AppState.getInstance().getNickName())) {
                try {
                    if (!TextUtils.isEmpty(uProfile.getAlias())) {
                        // Double quotes are backslash-escaped before URL encoding: a"b becomes
                        // a\"b, which encodes to a%5C%22b.
                        String nickname = uProfile.getAlias().replace("\"", "\\\"");
                        DebugLog.logDebug("request", "nickname = " + nickname);
                        obj.put("nickname", URLEncoder.encode(nickname, "UTF-8"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (uProfile.getStatus() != -1
                    && uProfile.getStatus() != AppState.getInstance().getGender()) {
                obj.put("gender", uProfile.getStatus());
            }
            if (uProfile.getGuardLevel() != -1
                    && uProfile.getGuardLevel() != AppState.getInstance().getCityId()) {
                obj.put("city", uProfile.getGuardLevel());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Registers device details; userId is always sent, the token only when non-empty. Hardware
     * fields are copied from the DeviceInfo as given, and appName alone is URL-encoded.
     */
    public static String getDeviceInfoUrl(DeviceInfo deviceInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10007003);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            if (!TextUtils.isEmpty(AppState.getInstance().getToken())) {
                obj.put("token", AppState.getInstance().getToken());
            }
            obj.put("imei", deviceInfo.imei);
            obj.put("ipSource", deviceInfo.ipSource);
            obj.put("ipVersion", deviceInfo.ipVersion);
            obj.put("model", deviceInfo.model);
            obj.put("release", deviceInfo.release);
            obj.put("screenHeight", deviceInfo.screenHeight);
            obj.put("screenWidth", deviceInfo.screenWidth);
            obj.put("packageName", deviceInfo.packageName);
            try {
                obj.put("appName", URLEncoder.encode(deviceInfo.appName, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Spaces left in any value, such as a model "A B", are replaced by %20 across the whole
        // JSON text, giving "A%20B" in the query; the URL-encoded appName has no spaces left,
        // since URLEncoder turns them into '+'.
        return "http://api.live.example:8080/show/entrance?parameter="
                + obj.toString().replaceAll(" ", "%20");
    }

    /**
     * Returns null for a missing info object or a null uid; an empty uid passes this check, and
     * the builder then works with no uuid parameter.
     */
    public static String getUserLoginUrl(ThirdPartyUserInfo uInfo) {
        if (uInfo == null || uInfo.getUid() == null) {
            return null;
        }
        return buildLoginParamsUrl(uInfo);
    }

    /**
     * Report request: the reporter's nickname, the target's nickname and the reason are each
     * URL-encoded and sent only when non-empty, while ids, report type, evidence and user type go
     * as ReportInfo returns them.
     */
    public static String getReportUrl(ReportInfo reportInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000008);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            if (!TextUtils.isEmpty(AppState.getInstance().getNickName())) {
                try {
                    obj.put("nickname",
                            URLEncoder.encode(AppState.getInstance().getNickName(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            obj.put("toUserId", reportInfo.getToUserId());
            if (!TextUtils.isEmpty(reportInfo.getToNickname())) {
                try {
                    obj.put("toNickname",
                            URLEncoder.encode(reportInfo.getToNickname(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            obj.put("reportType", reportInfo.getReportType());
            if (!TextUtils.isEmpty(reportInfo.getReason())) {
                try {
                    obj.put("reason", URLEncoder.encode(reportInfo.getReason(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            obj.put("evidenceUrls", reportInfo.getEvidenceUrls());
            obj.put("userType", reportInfo.getUserType());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Sends one ticket id, as a string, under the plural key "ticketIds", together with the
     * session credentials.
     */
    public static String getTicketUrl(String ticketId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006060);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("ticketIds", ticketId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Requests an SMS code for a phone number of the given smsType; no user id or token is sent.
     */
    public static String getSmsCodeUrl(String number, int smsType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001022);
            obj.put("phoneNum", number);
            obj.put("smsType", smsType);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter="
                + obj.toString();
    }

    /**
     * CDN catalog page. The catalog id arrives as a string and is parsed first; a non-numeric
     * value is caught and leaves newCatalogId at 0.
     */
    public static String getCatalogCdnUrl(String catalogId, int start, int offset) {
        int newCatalogId = 0;
        try {
            newCatalogId = Integer.valueOf(catalogId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder parameter = new StringBuilder();
        try {
            // The mode is the literal 1 here rather than ChatRoomConfig.chatMode.
            parameter.append("a").append("-").append(1).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2)
                    .append("_").append("start").append("-").append(start)
                    .append("_")
                    .append("offset").append("-").append(offset);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Only positive ids are appended, at the end: "12", start 0 and offset 20 with client "7"
        // give a-1_c-7_platform-2_start-0_offset-20_catalogId-12 under tag 10002002, while "abc"
        // or "0" drop the pair.
        if (newCatalogId > 0) {
            parameter.append("_").append("catalogId").append("-").append(newCatalogId);
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("1").append("/").append("I/")
                .append(10002002).append("/").append("P/")
                .append(parameter.toString())
                .append("/").append("json.js");

        return url.toString();
    }

    /**
     * Profile update sent with the session credentials; gender is always put, nickname only when
     * changed, followedIds only when non-empty.
     */
    public static String getUpdateProfileUrl(String followedIds, int gender, String nickname) {

        JSONObject obj = new JSONObject();


        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001008);

            obj.put("platform", 2);

            obj.put("userId", AppState.getInstance().getUserId());

            obj.put("token", AppState.getInstance().getToken());

            obj.put("gender", gender);
            if (!TextUtils.isEmpty(nickname)
                    && !TextUtils.equals(nickname, AppState.getInstance().getNickName())) {
                // Quotes are backslash-escaped and the whole name then URL-encoded, as in the
                // user-update builder. Because the outer catch takes any Exception, a failure here
                // also skips followedIds.
                obj.put("nickname", URLEncoder.encode(nickname.replace("\"", "\\\""), "UTF-8"));
            }

            // This test matches TextUtils.isEmpty: a null or empty list of ids leaves the key out.
            if (followedIds != null && !"".equals(followedIds)) {
                obj.put("followedIds", followedIds);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Polls an order's state on the api8 s3 path, whose query name is "params", with the tag as a
     * JSON string and paymentMode fixed at 9; maxWaitTime goes as given.
     */
    public static String getOrderStatusUrl(String orderId, long maxWaitTime) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", Integer.toString(10005903));
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("paymentMode", 9);
            obj.put("orderId", orderId);
            obj.put("maxWaitTime", maxWaitTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/s3?params=" + obj.toString();
    }

    /**
     * Delegates to buildDpSignedUrl, which also fills in a default up value when the argument is
     * empty.
     */
    public static String getDpSignedUrl(String up, String dp) {
        return buildDpSignedUrl(up, dp);

    }

    /**
     * Sends a chat line to a room. roomId and the text are both URL-encoded in UTF-8 inside the
     * JSON, while "href" joins the raw roomId to the site address.
     */
    public static String getChatSendUrl(String roomId, String value, int sendType) {

        JSONObject obj = new JSONObject();

        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000002);
            obj.put("platform", 2);
            obj.put("roomId", URLEncoder.encode(roomId, "UTF-8"));
            obj.put("content",
                    URLEncoder.encode(value, "UTF-8"));
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("href", "http://www.live.example/" + roomId);
            obj.put("sendType", sendType);
            // Send type 1 carries the fixed ticket id "100001"; any other send type sends no
            // "ticketId".
            if (sendType == 1) {
                obj.put("ticketId", "100001");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Feedback with a device note; content and note are percent-encoded in two different ways, as
     * traced below.
     */
    public static String getFeedbackUrl(String content, String qqNumber, int contactType,
                                        DeviceInfo info) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10007001);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            if (!TextUtils.isEmpty(content)) {
                // The one-argument URLEncoder.encode uses the platform default charset, and each
                // encoded backslash is then doubled: "a\b" becomes a%5Cb and then a%5C%5Cb.
                obj.put("content",
                        URLEncoder.encode(content).replaceAll("%5C", "%5C%5C"));
            }

            StringBuilder noteBuilder = new StringBuilder();
            // The note is a brace-wrapped, ';'-separated list: contact type 1 with no number gives
            // {type:1;version:<sdk>;deviceType:<model>;os:<release>;network:<type>}, and a
            // non-empty number is inserted right after the type.
            noteBuilder.append("{type:" + contactType);
            if (!TextUtils.isEmpty(qqNumber)) {
                noteBuilder.append(";qqNum:" + qqNumber);
            }
            noteBuilder.append(";version:" + info.sdkVersion).append(";deviceType:" + info.model)
                    .append(";os:" + info.release).append(";network:" + info.networkType + "}");

            // The whole note is URL-encoded in UTF-8, so its braces, colons and semicolons reach
            // the server as %7B, %3A, %3B and so on. A null info makes the field reads throw
            // NullPointerException, which the outer catch takes, leaving the note out.
            obj.put("note", URLEncoder.encode(noteBuilder.toString(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter="
                + obj.toString();
    }

    /**
     * Delegates to buildRoomUpUrl.
     */
    public static String getRoomUpUrl(String up, String fileName, long referrerId) {

        return buildRoomUpUrl(up, fileName, referrerId);
    }

    /**
     * Delegates to buildLoginTypeUrl, which returns null when the uuid cannot be encoded.
     */
    public static String getLoginUrlByType(String unionid, String uuid, String openLimit,
            int loginType, boolean encodePassword) {
        return buildLoginTypeUrl(unionid, uuid, openLimit, loginType, encodePassword);

    }

    /**
     * Account info request whose client id, user id and token come from CommonSetting instead of
     * AppState; "c" is CommonSetting.getDeviceInfo() parsed as an integer and is dropped when not
     * numeric.
     */
    public static String getAccountInfoUrl() {

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005057);
            obj.put("platform", 2);
            obj.put("userId", CommonSetting.getInstance().getProfileUserId());
            obj.put("token", CommonSetting.getInstance().getSessionToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();

    }

    /**
     * Delegates to buildVersionSignedUrl.
     */
    public static String getVersionSignedUrl(int version) {
        return buildVersionSignedUrl(version);
    }

    /**
     * Lucky id request with luckyId and idType as given, plus the session token and user id.
     */
    public static String getLuckyIdUrl(int luckyId, int idType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("token", AppState.getInstance().getToken());
            obj.put("luckyId", luckyId);
            obj.put("idType", idType);
            obj.put("FuncTag", 10005046);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Buys a virtual item by id, type and period count with the session credentials; none of the
     * values is checked.
     */
    public static String getVirtualBuyUrl(int virtualId, int periodCount, int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("FuncTag", 10005041);
            obj.put("platform", 2);
            obj.put("virtualId", virtualId);
            obj.put("type", type);
            obj.put("periodCount", periodCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Catalog list on either transport, built like getTypedListUrl but with tag 20010302 and
     * per-catalog extras.
     */
    public static String getCataListUrl(int cataId, int start, int offset,
            RoomInfo.LineType lineType) {
        boolean useApi = lineType == RoomInfo.LineType.API;
        // The city is read on every call, though only catalog 42 uses it.
        int cityId = AppState.getInstance().getLocationCityId();
        String url;
        if (useApi) {
            JSONObject obj = new JSONObject();
            try {
                // Both branches use the literal mode 1 rather than ChatRoomConfig.chatMode.
                obj.put("a", 1);
                try {
                    obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                obj.put("FuncTag", 20010302);
                obj.put("cataId", cataId);
                obj.put("start", start);
                obj.put("offset", offset);
                // catalog 42 is filtered by city, catalog 16 by the logged-in user
                if (42 == cataId) {
                    obj.put("cityId", cityId);
                }
                if (16 == cataId && !AppState.getInstance().isVisitor()) {
                    obj.put("userId", AppState.getInstance().getUserId());
                }
                obj.put("platform", 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            url = "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
        } else {
            StringBuilder parameter = new StringBuilder();
            try {
                // The CDN form places the extras between offset and platform, and each pair ends
                // with '_' so that platform closes the segment: catalog 42, start 0, offset 20,
                // city 5 and client "7" give
                // a-1_c-7_cataId-42_start-0_offset-20_cityId-5_platform-2.
                parameter.append("a").append("-").append(1).append("_")
                        .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                        .append("_").append("cataId").append("-").append(cataId)
                        .append("_").append("start").append("-").append(start)
                        .append("_").append("offset").append("-").append(offset).append("_");
                if (42 == cataId) {
                    parameter.append("cityId-").append(cityId).append("_");
                }
                if (16 == cataId && !AppState.getInstance().isVisitor()) {
                    parameter.append("userId-").append(AppState.getInstance().getUserId()).append("_");
                }
                parameter.append("platform-").append(2);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            StringBuilder urlSb = new StringBuilder();
            urlSb.append("http://www.live.example/CDN/output/").append("M/")
                    .append("1").append("/").append("I/")
                    .append(20010302).append("/").append("P/")
                    .append(parameter.toString()).append("/")
                    .append("json.js");
            url = urlSb.toString();
        }
        return url;
    }

    /**
     * Play list page with playId, start and offset, no user data.
     */
    public static String getPlayListUrl(int start, int offset, long playId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002027);
            obj.put("platform", 2);
            obj.put("playId", playId);
            obj.put("start", start);
            obj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Deletes messages; deleteType is always sent, while context and msgType are added only for
     * type 2.
     */
    public static String getMessageDeleteUrl(int deleteType, long context, int msgType) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006103);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("platform", 2);
            obj.put("deleteType", deleteType);
            if (deleteType == 2) {
                obj.put("context", context);
                obj.put("msgType", msgType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Mode-8 order on the api8 entrance path; app id, params, referrer and coupon follow the same
     * optional rules as the other orders.
     */
    public static String getPayOrderMode8Url(int payMoney, long referrerId, int couponId,
                                             String appId, String params) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005026);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("paymentMode", 8);
            // payMoney is multiplied by 100 before sending, so 6 becomes 600. The product is an
            // int, so values above 21474836 overflow and wrap negative.
            obj.put("payMoney", payMoney * 100);

            if (!TextUtils.isEmpty(appId)) {
                obj.put("appId", appId);
            }
            if (!TextUtils.isEmpty(params)) {
                obj.put("params", params);
            }
            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }
            if (couponId > 0) {
                obj.put("couponId", couponId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/entrance?parameter=" + obj.toString();
    }

    /**
     * Replaces a photo slot with photoUrl, which is put as given without URL encoding.
     */
    public static String getPhotoUpdateUrl(int photoId, String photoUrl) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10004002);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("photoId", photoId);
            obj.put("photoUrl", photoUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Follows one user; the single id goes under the plural key "followedIds" as a number.
     */
    public static String getFollowUrl(long followedId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10003001);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("followedIds", followedId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads a user's info from one of two servers chosen by type, for the caller's user id.
     */
    public static String getUserInfoByTypeUrl(long userId, int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // Only types 1 and 2 set a tag, so any other type sends a query with no FuncTag.
            if (type == 1) {
                obj.put("FuncTag", 10005025);
            } else if (type == 2) {
                obj.put("FuncTag", 20080003);
            }
            obj.put("platform", 2);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // type 1 goes to the show server, every other type to the game server
        return (type == 1 ? "http://api.live.example:8080/show/entrance?parameter="
                : "http://apigame.live.example:8080/game/entrance?parameter=") + obj.toString();
    }

    /**
     * Area list page with the literal mode 1 and the area as a long.
     */
    public static String getAreaListUrl(long area, int start, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", 1);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002037);
            obj.put("area", area);
            obj.put("start", start);
            obj.put("offset", offset);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Builds the signed third-party login. The uid is URL-encoded as "uuid=<uid>" and passed
     * through EncodeUserNameAndPassword; that result is both the last signed value and the "uuid"
     * key. Optional fields, namely secret key, name, profile image, union id and a positive
     * session user id, enter the signing text and the JSON under the same conditions, so both stay
     * in step.
     */
    private static String buildLoginParamsUrl(ThirdPartyUserInfo uInfo) {
        String uuidParams = null;
        try {
            if (!TextUtils.isEmpty(uInfo.getUid())) {
                uuidParams = "uuid=" + URLEncoder.encode(uInfo.getUid(), "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // uuidParams is still null when the encoder throws, so this returns null.
            return uuidParams;
        }
        String unionId = uInfo.getUnionId();
        String encodeUUID = EncodeString.EncodeUserNameAndPassword(uuidParams);
        StringBuilder parameter = new StringBuilder();
        // The keys a, c, channel, deviceUId, FuncTag, gender and the ones below follow
        // case-insensitive alphabetical order; c and channel both hold the client id string as
        // read, not parsed.
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId())
                .append("channel").append(":").append(AppState.getInstance().getClientId())
                .append("deviceUId").append(":").append(AppState.getInstance().getDeviceUuid())
                .append("FuncTag").append(":").append(40001003)
                .append("gender").append(":").append(uInfo.getGender());
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        if (!TextUtils.isEmpty(uInfo.getName())) {
            // The name is signed raw, while the JSON carries its URL-encoded form, so the two
            // texts differ for names with spaces or non-ASCII letters.
            parameter.append("nickname").append(":").append(uInfo.getName());
        }
        parameter.append("openPlatform").append(":").append(uInfo.getPlatform());
        if (!TextUtils.isEmpty(uInfo.getProfileImageUrl())) {
            parameter.append("photo").append(":").append(uInfo.getProfileImageUrl());
        }
        parameter.append("platform").append(":").append(2);
        if (!TextUtils.isEmpty(unionId)) {
            try {
                // The union id is wrapped like the uid, "unionid=" plus its UTF-8 encoding, then
                // run through EncodeUserNameAndPassword; the JSON part below recomputes the same
                // value.
                String encodedUnionId = EncodeString.EncodeUserNameAndPassword(
                        "unionid=" + URLEncoder.encode(unionId, "UTF-8"));
                parameter.append("unionid").append(":").append(encodedUnionId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (AppState.getInstance().getUserId() > 0) {
            parameter.append("userId").append(":").append(AppState.getInstance().getUserId());
        }
        // The uuid key ends the text; its value is supplied separately to EncodeMD5.
        parameter.append("uuid").append(":");

        String sv = EncodeString.EncodeMD5(parameter.toString(), encodeUUID);
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                // Both "c" and "channel" take the parsed client id; one NumberFormatException
                // drops both.
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                obj.put("channel", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("FuncTag", 40001003);
            obj.put("gender", uInfo.getGender());
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            try {
                if (!TextUtils.isEmpty(uInfo.getName())) {
                    // Here the nickname is URL-encoded, unlike in the signed text.
                    obj.put("nickname", URLEncoder.encode(uInfo.getName(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            obj.put("openPlatform", uInfo.getPlatform());
            if (!TextUtils.isEmpty(uInfo.getProfileImageUrl())) {
                obj.put("photo", uInfo.getProfileImageUrl());
            }
            obj.put("platform", 2);
            if (!TextUtils.isEmpty(unionId)) {
                try {
                    obj.put("unionid", EncodeString.EncodeUserNameAndPassword(
                            "unionid=" + URLEncoder.encode(unionId, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
            // The encoded uid, not the raw one, is sent; when the uid was empty this is
            // EncodeUserNameAndPassword's result for a null input.
            obj.put("uuid", encodeUUID);
            obj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Binds a push client id, sent as "gtClientId", to this device's uuid and the session
     * credentials.
     */
    public static String getPushBindUrl(String clientId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005035);
            obj.put("gtClientId", clientId);
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Checks an SMS code for a phone number, sending the session's user id and token; no signature
     * is added.
     */
    public static String getVerifyCodeUrl(String phoneNumber, String code) {
        JSONObject obj = new JSONObject();


        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001018);
            obj.put("phoneNum", phoneNumber);
            obj.put("verifyCode", code);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());

            obj.put("platform", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed request with tag 40001001. encodeCredentials combines up and fileName into the value
     * sent as "up", which is also the last signed value.
     */
    private static String buildRoomUpUrl(String up, String fileName, long referrerId) {
        String encodeString = CommonUtil.encodeCredentials(up, fileName);
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode).append("c").append(":")
                .append(AppState.getInstance().getClientId()).append("channel").append(":")
                .append(AppState.getInstance().getClientId());
        // deviceUId is signed only when present; the JSON put below has no check, but a null value
        // removes the key, so the two still match.
        if (AppState.getInstance().getDeviceUuid() != null) {
            parameter.append("deviceUId").append(":")
                    .append(AppState.getInstance().getDeviceUuid());
        }
        parameter.append("FuncTag").append(":").append(40001001);
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        parameter.append("platform").append(":").append(2);
        // A positive referrer enters both the signing text and the JSON; otherwise both omit it.
        if (referrerId > 0) {
            parameter.append("referrerId").append(":").append(referrerId);
        }
        parameter.append("up").append(":");

        String sv = EncodeString.EncodeMD5(parameter.toString(), encodeString);
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                obj.put("channel", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("FuncTag", 40001001);
            obj.put("platform", 2);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }

            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }

            obj.put("up", encodeString);
            obj.put("sv", sv);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Builds one of two login requests by loginType, or, for a type not listed, just the endpoint
     * with an empty parameter. rusult holds the URL and stays null when the uuid encoding fails.
     */
    private static String buildLoginTypeUrl(String unionid, String uuid, String openLimit,
            int loginType, boolean encodePassword) {
        String rusult = null;
        switch (loginType) {
            // Types -4 to -2 share a short signed request: the uuid, optionally run through
            // encodeCredentials with openLimit, is sent as "up" and signed as the last value.
            case -4:
            case -3:
            case -2:
                JSONObject obj = new JSONObject();
                // With encodePassword false the uuid is sent and signed unchanged.
                if (encodePassword) {
                    uuid = CommonUtil.encodeCredentials(uuid, openLimit);
                }
                StringBuilder sb = new StringBuilder();
                sb.append("a").append(":").append(ChatRoomConfig.chatMode).append("c").append(":")
                        .append(AppState.getInstance().getClientId()).append("FuncTag")
                        .append(":").append(40000015);
                if (AppState.getInstance().getSecretKey() != null) {
                    sb.append("k").append(":").append(AppState.getInstance().getSecretKey());
                }
                sb.append("platform").append(":").append(2)
                        .append("up").append(":");

                String sv = EncodeString.EncodeMD5(sb.toString(), uuid);

                try {
                    obj.put("a", ChatRoomConfig.chatMode);
                    try {
                        obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    obj.put("FuncTag", 40000015);
                    if (AppState.getInstance().getSecretKey() != null) {
                        obj.put("k", AppState.getInstance().getSecretKey());
                    }
                    obj.put("platform", 2);
                    obj.put("up", uuid);
                    obj.put("sv", sv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rusult = "http://api.live.example:8080/show/entrance?parameter="
                        + obj.toString();
                break;
            // Types 1 to 4, 11, 20 and 23 send a uuid-based login: the JSON is filled first, then
            // the matching signing text, and the union id and uuid are added to both afterwards.
            case 1:
            case 2:
            case 3:
            case 4:
            case 11:
            case 20:
            case 23:
                JSONObject obj2 = new JSONObject();

                try {
                    obj2.put("a", ChatRoomConfig.chatMode);
                    try {
                        obj2.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    if (AppState.getInstance().getDeviceUuid() != null) {
                        obj2.put("deviceUId", AppState.getInstance().getDeviceUuid());
                    }

                    obj2.put("FuncTag", 40000002);

                    if (AppState.getInstance().getSecretKey() != null) {
                        obj2.put("k", AppState.getInstance().getSecretKey());
                    }

                    obj2.put("loginType", loginType);
                    obj2.put("platform", 2);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The signing text repeats the JSON's keys in the same order and under the same
                // null checks, so deviceUId and k appear in both or in neither.
                StringBuilder secParams = new StringBuilder();
                secParams.append("a").append(":").append(ChatRoomConfig.chatMode).append("c")
                        .append(":").append(AppState.getInstance().getClientId());
                if (AppState.getInstance().getDeviceUuid() != null) {
                    secParams.append("deviceUId").append(":")
                            .append(AppState.getInstance().getDeviceUuid());
                }

                secParams.append("FuncTag").append(":").append(40000002);

                if (AppState.getInstance().getSecretKey() != null) {
                    secParams.append("k").append(":").append(AppState.getInstance().getSecretKey());
                }

                secParams.append("loginType").append(":").append(loginType)
                        .append("platform").append(":")
                        .append(2);

                String encodeUUID = null;
                StringBuilder uuidParams = null;

                try {
                    // An empty uuid leaves uuidParams null instead of building a bare "uuid=".
                    if (!TextUtils.isEmpty(uuid)) {
                        uuidParams = new StringBuilder();
                        uuidParams.append("uuid").append("=")
                                .append(URLEncoder.encode(uuid, "UTF-8"));
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // The break leaves rusult null, so the method returns null.
                    break;
                }
                // A non-empty union id is wrapped as "unionid=<encoded>", run through
                // EncodeUserNameAndPassword and added to both the signing text and the JSON, after
                // platform and before uuid.
                if (!TextUtils.isEmpty(unionid)) {
                    StringBuilder unionParams = new StringBuilder();
                    try {
                        unionParams.append("unionid").append("=")
                                .append(URLEncoder.encode(unionid, "UTF-8"));
                        secParams.append("unionid").append(":")
                                .append(EncodeString.EncodeUserNameAndPassword(unionParams.toString()));

                        obj2.put("unionid",
                                EncodeString.EncodeUserNameAndPassword(unionParams.toString()));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // With no uuid the encoder receives null.
                encodeUUID = EncodeString.EncodeUserNameAndPassword(
                        uuidParams != null ? uuidParams.toString() : null);

                secParams.append("uuid").append(":");
                // This sv is the variable declared in the first case block; all cases of a switch
                // share one scope.
                sv = EncodeString.EncodeMD5(secParams.toString(), encodeUUID);
                try {
                    obj2.put("uuid", encodeUUID);
                    obj2.put("sv", sv);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                rusult = "http://api.live.example:8080/show/entrance?parameter="
                        + obj2.toString();

                break;

            // Any other type returns the bare endpoint with nothing after "parameter=".
            default:
                rusult = "http://api.live.example:8080/show/entrance?parameter=";
                break;
        }
        return rusult;
    }

    /**
     * Task center request: mode, client id, tag and platform only.
     */
    public static String getTaskCenterUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006016);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();

    }

    /**
     * Likes a news item; only the news id is sent, with no user id or token.
     */
    public static String getNewsLikeUrl(int newsId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006015);
            obj.put("newsId", newsId);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * CDN rank list with count fixed at 20 and tag 10002004; slotType 0 selects M segment "3",
     * others "30". rankType 1, slotType 0, mode 1 and client "7" end in
     * M/3/I/10002004/P/a-1_c-7_platform-2_rankType-1_slotType-0_count-20/json.js.
     */
    public static String getRankCdnUrl(int rankType, int slotType) {
        String cdnType;
        if (slotType == 0) {
            cdnType = "3";
        } else {
            cdnType = "30";
        }

        StringBuilder parameter = new StringBuilder();
        int count = 20;

        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2)
                    .append("_").append("rankType").append("-").append(rankType)
                    .append("_").append("slotType").append("-").append(slotType)
                    .append("_").append("count").append("-")
                    .append(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append(cdnType).append("/").append("I/")
                .append(10002004).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }

    /**
     * Pages a family's list with start and offset; no user data is attached.
     */
    public static String getFamilyListUrl(int familyId, int start, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008004);
            obj.put("platform", 2);
            obj.put("familyId", familyId);
            obj.put("start", start);
            obj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Medal request with the session credentials, family, period and medal id; no platform key is
     * put.
     */
    public static String getMedalUrl(int familyId, int period, long medalId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008021);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("familyId", familyId);
            obj.put("period", period);
            obj.put("medalId", medalId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Mode-29 order on the api8 s0 path with the string tag; payMoney goes unscaled and the
     * referrer follows the positive-only rule.
     */
    public static String getPaymentUrl29(int payMoney, long referrerId, int couponId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", Integer.toString(10005901));
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("paymentMode", 29);
            obj.put("payMoney", payMoney);
            if (referrerId > 0) {
                obj.put("referrerId", referrerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api8.live.example:8080/api8/s0?params=" + obj.toString();
    }

    /**
     * Cancels by id with the session credentials; canceledId is sent as given.
     */
    public static String getCancelOrderUrl(long canceledId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10003002);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("canceledId", canceledId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Sends startTime under the key "start" with an offset; start is a long here, not a list
     * index.
     */
    public static String getStartOffsetUrl(long startTime, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000009);
            obj.put("platform", 2);
            obj.put("start", startTime);
            obj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Search by a fuzzy string, URL-encoded in UTF-8 and sent only when non-empty; with no string
     * the query has just mode, client id, tag and platform.
     */
    public static String getFuzzySearchUrl(String fuzzyStr) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002008);
            obj.put("platform", 2);
            try {
                if (!TextUtils.isEmpty(fuzzyStr)) {
                    obj.put("fuzzyString", URLEncoder.encode(fuzzyStr, "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed verification of an SMS code: the text runs a, c, FuncTag, k, phoneNum, platform and
     * then "verifyCode:", and the code itself is the last value. loginName is the phone number in
     * both the text and the JSON.
     */
    public static String getPhoneVerifyUrl(String loginName, String code) {
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode).append("c").append(":")
                .append(AppState.getInstance().getClientId()).append("FuncTag").append(":")
                .append(40000010);

        String sv = null;
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }

        parameter.append("phoneNum").append(":").append(loginName)
                .append("platform").append(":")
                .append(2).append("verifyCode").append(":");

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 40000010);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("phoneNum", loginName);
            obj.put("verifyCode", code);

            obj.put("platform", 2);
            // The signature is computed inside the try after the JSON fields; a null result leaves
            // "sv" out.
            sv = EncodeString.EncodeMD5(parameter.toString(), code);
            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter="
                + obj.toString();
    }

    /**
     * Token check for the session user; the puts run in a different order from most builders but
     * produce the same kind of keys.
     */
    public static String getUserTokenUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("FuncTag", 20000006);
            obj.put("platform", 2);
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads a virtual item's info by id with the session credentials.
     */
    public static String getVirtualInfoUrl(int virtualId) {

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("token", AppState.getInstance().getToken());
            obj.put("virtualId", virtualId);
            obj.put("FuncTag", 10005064);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Same request as the rank builder but with count 15 and the tag held as a string, which
     * appends to the path the same way.
     */
    public static String getRankCdnTopUrl(int rankType, int slotType) {
        String cdnType;
        if (slotType == 0) {
            cdnType = "3";
        } else {
            cdnType = "30";
        }

        StringBuilder parameter = new StringBuilder();
        int count = 15;
        String funcTag = "10002004";

        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2)
                    .append("_").append("rankType").append("-").append(rankType)
                    .append("_").append("slotType").append("-").append(slotType)
                    .append("_").append("count").append("-")
                    .append(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append(cdnType).append("/").append("I/")
                .append(funcTag).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");
        return url.toString();
    }

    /**
     * Pages by tag id with an explicit page size.
     */
    public static String getTagPageUrl(int tagId, int pageIndex, int countPerPage) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006017);
            obj.put("tagId", tagId);
            obj.put("platform", 2);
            obj.put("pageIndex", pageIndex);
            obj.put("countPerPage", countPerPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Brief user info; "c" comes from CommonSetting.getDeviceInfo() parsed as an integer, as in
     * the account info builder, and ucId goes as "userId".
     */
    public static String getUserBriefUrl(long ucId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(CommonSetting.getInstance().getDeviceInfo()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005043);
            obj.put("platform", 2);
            obj.put("userId", ucId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();

    }

    /**
     * Buys a face pack; the client's price goes as "clientPrice" next to the pack id and the
     * session credentials.
     */
    public static String getFacePackPurchaseUrl(long price, int packId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000007);
            obj.put("platform", 2);
            obj.put("facePackId", packId);
            obj.put("clientPrice", price);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Delegates to buildSignedUpUrl.
     */
    public static String getSignedUpUrl(String up) {
        return buildSignedUpUrl(up);

    }

    /**
     * Signed phone binding. The signing text has the same keys in both branches, except that
     * "userId:<id>" is inserted after platform only for a positive session user id; the code is
     * always the last value.
     */
    public static String getPhoneBindUrl(String loginName, String code) {
        StringBuilder parameter = new StringBuilder();
        long userId = AppState.getInstance().getUserId();
        if (userId > 0) {
            parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                    .append("c").append(":").append(AppState.getInstance().getClientId())
                    .append("channel").append(":").append(AppState.getInstance().getClientId())
                    .append("deviceUId").append(":").append(AppState.getInstance().getDeviceUuid())
                    .append("FuncTag").append(":").append(40001011);

            if (AppState.getInstance().getSecretKey() != null) {
                parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
            }

            // "verifyCode:" ends the text, leaving the code to EncodeMD5's second argument.
            parameter.append("phoneNum").append(":").append(loginName)
                    .append("platform").append(":").append(2)
                    .append("userId").append(":").append(userId)
                    .append("verifyCode").append(":");
        } else {
            parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                    .append("c").append(":").append(AppState.getInstance().getClientId())
                    .append("channel").append(":").append(AppState.getInstance().getClientId())
                    .append("deviceUId").append(":").append(AppState.getInstance().getDeviceUuid())
                    .append("FuncTag").append(":").append(40001011);

            if (AppState.getInstance().getSecretKey() != null) {
                parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
            }

            parameter.append("phoneNum").append(":").append(loginName)
                    .append("platform").append(":").append(2)
                    .append("verifyCode").append(":");
        }

        String sv = null;

        sv = EncodeString.EncodeMD5(parameter.toString(), code);

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
                // "channel" repeats the parsed client id, matching its entry in the signing text.
                obj.put("channel", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("FuncTag", 40001011);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("phoneNum", loginName);
            obj.put("verifyCode", code);
            obj.put("platform", 2);
            // Only a positive id is sent, keeping the JSON in step with the branch chosen for the
            // signing text.
            if (userId > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Binds an account using the session credentials and AppState.getUuid() as "uuid"; a non-empty
     * nickname is URL-encoded, an empty one is logged and the request goes without it.
     */
    public static String getQqBindUrl(String nickName) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001014);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("uuid", AppState.getInstance().getUuid());
            if (!TextUtils.isEmpty(nickName)) {
                try {
                    obj.put("nickname",
                            URLEncoder.encode(nickName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {

                DebugLog.logError("TAG", "get qq name is null or empty....");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed request carrying dp. An empty up is replaced by AppState's default before it is
     * signed or sent.
     */
    private static String buildDpSignedUrl(String up, String dp) {
        if (TextUtils.isEmpty(up)) {
            up = AppState.getInstance().getDefaultUp();
        }
        // dp is wrapped as "dp=" plus the raw value, not URL-encoded, and passed through
        // EncodeUserNameAndPassword; the result is both signed and sent.
        String dpString = EncodeString.EncodeUserNameAndPassword("dp=" + dp);
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId())
                .append("dp").append(":").append(dpString)
                .append("FuncTag").append(":").append(40000008);

        String sv = null;
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }

        // Token and up are signed raw, and the user id is the last value, turned into a string by
        // concatenation with "": user 42 supplies "42".
        parameter.append("platform").append(":")
                .append(2)
                .append("token").append(":").append(AppState.getInstance().getToken())
                .append("up").append(":").append(up).append("userId").append(":");
        sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getUserId() + "");

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("dp", dpString);

            obj.put("FuncTag", 40000008);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("up", up);
            obj.put("userId", AppState.getInstance().getUserId());

            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }


    /**
     * Reads info by ucId with the session credentials.
     */
    public static String getUcInfoUrl(int ucId) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            obj.put("token", AppState.getInstance().getToken());
            obj.put("ucId", ucId);
            obj.put("FuncTag", 10005033);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Pages families with start and offset.
     */
    public static String getFamilyPagedUrl(int start, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008001);
            obj.put("platform", 2);
            obj.put("start", start);
            obj.put("offset", offset);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Match detail by id, with no user data.
     */
    public static String getMatchDetailUrl(long matchId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002026);
            obj.put("platform", 2);
            obj.put("matchId", matchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Family flag for the caller's user; familyId is added only when positive.
     */
    public static String getFamilyFlagUrl(long userId, int familyId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", userId);
            if (familyId > 0)
                obj.put("familyId", familyId);
            obj.put("FuncTag", 20010010);
            obj.put("platform", 2);
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * maxType is StoragePaths.cacheVersion, read at call time.
     */
    public static String getUserStateUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006102);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("maxType", StoragePaths.cacheVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's button states.
     */
    public static String getButtonStateQueryUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006105);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Bind request built like the other bind builder, except that "uuid" is
     * AppState.getDeviceInfo().
     */
    public static String getWeiboBindUrl(String nickName) {
        JSONObject obj = new JSONObject();

        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001015);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("uuid", AppState.getInstance().getDeviceInfo());
            if (!TextUtils.isEmpty(nickName)) {
                try {
                    obj.put("nickname",
                            URLEncoder.encode(nickName, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {

                DebugLog.logError("TAG", "get weibo name is null or empty....");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Delegates to buildTaskSignedUrl.
     */
    public static String getTaskSignedUrl(int taskId) {
        return buildTaskSignedUrl(taskId);

    }
    
    /**
     * Writes the two button states amBtn and vmBtn for the session user, as given.
     */
    public static String getButtonStateUrl(int amBtn, int vmBtn) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006106);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("amBtn", amBtn);
            obj.put("vmBtn", vmBtn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * The token is attached only when the requested user is the session user.
     */
    public static String getUserProfileUrl(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005001);
            if (userId == AppState.getInstance().getUserId())
                obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Guard info for an actor by type, with no user data.
     */
    public static String getGuardInfoUrl(long actorId, int type) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20031004);
            obj.put("platform", 2);
            obj.put("actorId", actorId);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Home request: mode, client id, tag and platform only.
     */
    public static String getHomeUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002045);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Order detail by string id with the session credentials.
     */
    public static String getOrderDetailUrl(String orderId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005027);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("orderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Task reward; the token is always put, the user id only when positive.
     */
    public static String getTaskRewardUrl(int taskId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005021);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("taskId", taskId);
            if (AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * year is sent only when positive and month only in 1..12, so a month of 0 or 13 drops the
     * key.
     */
    public static String getCalendarUrl(int year, int month) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002036);
            if (year > 0)
                obj.put("year", year);
            if (month > 0 && month <= 12)
                obj.put("month", month);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads a user's record by the caller's id.
     */
    public static String getUserRecordUrl(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005019);
            obj.put("platform", 2);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's wallet.
     */
    public static String getWalletUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005030);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Checks a phone number for the session user.
     */
    public static String getPhoneCheckUrl(String phoneNum) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001042);
            obj.put("platform", 2);
            obj.put("phoneNum", phoneNum);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * CDN top list with isTop fixed at 1; the argument top goes out as "version". With M segment
     * "1440" and tag 10002006, top 3, mode 1 and client "7" give
     * a-1_c-7_platform-2_isTop-1_version-3.
     */
    public static String getTopListCdnUrl(int top) {

        StringBuilder parameter = new StringBuilder();
        try {
            int isTop = 1;
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2)
                    .append("_").append("isTop").append("-").append(isTop)
                    .append("_").append("version").append("-").append(top);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("1440").append("/").append("I/")
                .append(10002006).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }


    /**
     * Record list page for the session user, with start and offset as given.
     */
    public static String getRecordListUrl(int start, int offset) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 55000001);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("start", start);
            obj.put("offset", offset);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Extra info by the caller's user id, with no token.
     */
    public static String getUserExtraUrl(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005052);
            obj.put("platform", 2);
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Startup request with no client id or platform; the user id is sent only when the session has
     * a non-empty token and a positive id.
     */
    public static String getStartupUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 20010013);
            if (!TextUtils.isEmpty(AppState.getInstance().getToken()) && AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }

            obj.put("a", ChatRoomConfig.chatMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * userIds is passed as one string, so the caller builds any list format itself.
     */
    public static String getUserIdsInfoUrl(String userIds) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002033);
            obj.put("userIds", userIds);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Recommendation list of count entries; the session user id goes without a token.
     */
    public static String getRecommendCountUrl(int count) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002003);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("count", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Sends the session token with the caller's userId, which need not be the session user.
     */
    public static String getUserTokenInfoUrl(long userId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005037);
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed device request. deviceUId and k are signed only when non-null, and a null also drops
     * them from the JSON.
     */
    public static String getDeviceSignedUrl() {

        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId());
        if (AppState.getInstance().getDeviceUuid() != null) {
            parameter.append("deviceUId").append(":")
                    .append(AppState.getInstance().getDeviceUuid());
        }
        parameter.append("FuncTag").append(":").append(40000016);
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        parameter.append("platform").append(":");

        // The signing text ends at "platform:" and "2" is the last value, matching the platform
        // put below.
        String sv = EncodeString.EncodeMD5(parameter.toString(), "2");

        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 40000016);
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("platform", 2);

            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * usermob is sent only when non-empty, and openLimit is fixed at 1, unlike the 0 of the flow
     * request.
     */
    public static String getUsermobUrl(String usermob) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20000005);
            if (!TextUtils.isEmpty(usermob)) {
                obj.put("usermob", usermob);
            }
            obj.put("openLimit", 1);
            obj.put("platform", 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Family info by id, with no user data.
     */
    public static String getFamilyInfoUrl(int familyId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008002);
            obj.put("platform", 2);
            obj.put("familyId", familyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Activity request by id with the session credentials.
     */
    public static String getActivityUrl(long actId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002034);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("actId", actId);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's center data.
     */
    public static String getUserCenterUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002011);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Family members by id with the session credentials; no platform key is put.
     */
    public static String getFamilyMemberUrl(int familyId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008005);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("familyId", familyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Activity detail by id with the session credentials.
     */
    public static String getActivityDetailUrl(long actId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10002035);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("actId", actId);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed request with up: encodeCredentials combines the session user id, as a decimal string,
     * with up, and that result is the "up" value signed and sent. The user id is again the last
     * signed value.
     */
    private static String buildSignedUpUrl(String up) {
        String encodeString = CommonUtil.encodeCredentials(AppState
                .getInstance().getUserId() + "", up);
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId())
                .append("FuncTag").append(":").append(40000012);

        String sv = null;
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }

        parameter.append("platform").append(":")
                .append(2)
                .append("token").append(":").append(AppState.getInstance().getToken())
                .append("up").append(":").append(encodeString).append("userId").append(":");
        sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getUserId() + "");

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            obj.put("FuncTag", 40000012);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("up", encodeString);
            obj.put("platform", 2);
            if (sv != null) {
                obj.put("sv", sv);
            }

            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's own family.
     */
    public static String getMyFamilyUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008006);
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Family admin request by id; no platform key is put.
     */
    public static String getFamilyAdminUrl(int familyId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10008007);
            obj.put("token", AppState.getInstance().getToken());
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("familyId", familyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Cancels a guard for an actor; no user id or token is sent.
     */
    public static String getGuardCancelUrl(long actorId) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20031003);
            obj.put("platform", 2);
            obj.put("actorId", actorId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's coins.
     */
    public static String getCoinUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005044);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed request with ic; the signing text runs a, c, deviceUId, FuncTag, ic, k, platform and
     * token, and ic is both signed and sent as an int.
     */
    public static String getIcSignedUrl(int ic) {
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId())
                .append("deviceUId").append(":").append(AppState.getInstance().getDeviceUuid())
                .append("FuncTag").append(":").append(40000007)
                .append("ic").append(":").append(ic);
        String sv = null;
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        parameter.append("platform").append(":")
                .append(2)
                .append("token").append(":");

        // logged-in users sign with the user id as the last value, guests with the token
        if (AppState.getInstance().getUserId() > 0) {
            parameter.append(AppState.getInstance().getToken()).append("userId").append(":");
            sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getUserId() + "");
        } else {
            sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getToken());
        }

        // userId is sent only for a positive id, the same test that chose the signing form above.
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("FuncTag", 40000007);
            obj.put("ic", ic);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
            if (AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Daily task list; the user id is sent only with a non-empty token and a positive id.
     */
    public static String getDailyTaskUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10005020);
            obj.put("platform", 2);
            if (!TextUtils.isEmpty(AppState.getInstance().getToken()) && AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Followed list page with countPerPage fixed at 20.
     */
    public static String getFollowPageUrl(int pageIndex) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10003012);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
            obj.put("platform", 2);
            obj.put("pageIndex", pageIndex);
            obj.put("countPerPage", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Live list; the token is always put, the user id only when positive.
     */
    public static String getLiveListUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10003015);
            obj.put("platform", 2);
            obj.put("token", AppState.getInstance().getToken());
            if (AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Sends the more flag as given.
     */
    public static String getMoreUrl(int more) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10006018);
            obj.put("platform", 2);
            obj.put("more", more);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Reads the session user's preferences.
     */
    public static String getUserPrefUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001043);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * CDN catalog entry under M segment "1" and tag 20010303: catalog 4 with mode 1 and client "7"
     * gives a-1_c-7_cataId-4_platform-2.
     */
    public static String getCataCdnUrl(int catalogId) {
        StringBuilder parameter = new StringBuilder();
        try {
            parameter.append("a").append("-").append(ChatRoomConfig.chatMode).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("cataId").append("-").append(catalogId).append("_")
                    .append("platform").append("-").append(2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("1").append("/").append("I/")
                .append(20010303).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }

    /**
     * Reads the session user's settings.
     */
    public static String getSettingsUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001016);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed version request; deviceUId and k follow the same null rules as in the device request.
     */
    private static String buildVersionSignedUrl(int version) {
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId());
        if (AppState.getInstance().getDeviceUuid() != null) {
            parameter.append("deviceUId").append(":")
                    .append(AppState.getInstance().getDeviceUuid());
        }

        parameter.append("FuncTag").append(":").append(40000005);
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        parameter.append("platform").append(":")
                .append(2)
                .append("version").append(":");

        // The version number, turned into a string, is the last signed value: version 5 supplies
        // "5".
        String sv = EncodeString.EncodeMD5(parameter.toString(), version + "");

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("deviceUId", AppState.getInstance().getDeviceUuid());
            obj.put("FuncTag", 40000005);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("platform", 2);
            obj.put("version", version);
            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Password request with the session credentials.
     */
    public static String getPasswordUrl() {
        JSONObject obj = new JSONObject();


        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001017);
            obj.put("platform", 2);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Signed task request with the same two signing forms as the ic request: for a positive user
     * id the text ends "token:<token>userId:" with the id as last value, otherwise it ends at
     * "token:" with the token as last value.
     */
    private static String buildTaskSignedUrl(int taskId) {
        StringBuilder parameter = new StringBuilder();
        parameter.append("a").append(":").append(ChatRoomConfig.chatMode)
                .append("c").append(":").append(AppState.getInstance().getClientId())
                .append("FuncTag").append(":").append(40000006);

        String sv = null;
        if (AppState.getInstance().getSecretKey() != null) {
            parameter.append("k").append(":").append(AppState.getInstance().getSecretKey());
        }
        parameter.append("platform").append(":").append(2)
                .append("taskId").append(":").append(taskId).append("token").append(":");

        if (AppState.getInstance().getUserId() > 0) {
            parameter.append(AppState.getInstance().getToken()).append("userId").append(":");
            sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getUserId() + "");
        } else {
            sv = EncodeString.EncodeMD5(parameter.toString(), AppState.getInstance().getToken());
        }

        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            obj.put("FuncTag", 40000006);
            if (AppState.getInstance().getSecretKey() != null) {
                obj.put("k", AppState.getInstance().getSecretKey());
            }
            obj.put("platform", 2);
            obj.put("taskId", taskId);
            obj.put("token", AppState.getInstance().getToken());
            if (AppState.getInstance().getUserId() > 0) {
                obj.put("userId", AppState.getInstance().getUserId());
            }

            if (sv != null) {
                obj.put("sv", sv);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();

    }

    /**
     * "c" and "channel" both come from the client id, parsed in separate tries, so each can be
     * dropped on its own.
     */
    public static String getChannelUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10007006);

            obj.put("userId", AppState.getInstance().getUserId());

            try {
                obj.put("channel", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Token check for the session user; no platform key is put.
     */
    public static String getUserTokenAuthUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 10001025);
            obj.put("userId", AppState.getInstance().getUserId());
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Promo request: mode, client id, tag and platform only.
     */
    public static String getPromoUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20020055);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Promo list request with the same four keys.
     */
    public static String getPromoListUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("FuncTag", 20020054);
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }
    
    /**
     * Ad configuration request: tag, mode, client id and platform.
     */
    public static String getAdConfigUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 80001001);
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Ad list request with the same four keys.
     */
    public static String getAdListUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 80001002);
            obj.put("a", ChatRoomConfig.chatMode);
            try {
                obj.put("c", Integer.valueOf(AppState.getInstance().getClientId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            obj.put("platform", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

    /**
     * Default CDN list with the literal mode 1 under M segment "1" and tag 20010301: client "7"
     * gives a-1_c-7_platform-2.
     */
    public static String getDefaultCdnUrl() {

        StringBuilder parameter = new StringBuilder();
        try {
            parameter.append("a").append("-").append(1).append("_")
                    .append("c").append("-").append(Integer.valueOf(AppState.getInstance().getClientId()))
                    .append("_").append("platform").append("-")
                    .append(2);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        StringBuilder url = new StringBuilder();
        url.append("http://www.live.example/CDN/output/").append("M/")
                .append("1").append("/").append("I/")
                .append(20010301).append("/").append("P/")
                .append(parameter.toString()).append("/").append("json.js");

        return url.toString();
    }

    /**
     * Guard status with the session token; no client id or user id is sent.
     */
    public static String getGuardStatusUrl() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("FuncTag", 20031001);
            obj.put("platform", 2);
            obj.put("a", ChatRoomConfig.chatMode);
            obj.put("token", AppState.getInstance().getToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "http://api.live.example:8080/show/entrance?parameter=" + obj.toString();
    }

}
