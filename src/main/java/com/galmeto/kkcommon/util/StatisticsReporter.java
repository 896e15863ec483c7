/*
 * Sends statistics events to the StatService singleton of the statistics library. Pages and
 * buttons are named by the string codes declared below; each insert method logs the pair at debug
 * level and passes it on, with the start, room and activity variants first packing extras into a
 * JSON string for onEventJson. sendUserStatistics sets the user and session ids that StatService
 * holds. Debug output depends on ChatRoomConfig through DebugLog, but events are sent whatever
 * that flag is.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

import com.galmeto.statistics.StatService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计上报
 */
public class StatisticsReporter {
    /**
     * Evaluates to "StatisticsReporter" and serves as the debug log tag.
     */
    private static final String TAG = StatisticsReporter.class.getSimpleName();
    /**
     * Codes are passed as the pageId or buttonId arguments below. The fields are public, static
     * and not final, so any code can reassign them while the app runs.
     */
    public static String CODE_2100 = "2100";
    public static String CODE_2102 = "2102";
    public static String CODE_2103 = "2103";
    /**
     * Here and below each CODE_ field holds its own suffix as its value, for example CODE_15 is
     * "15".
     */
    public static String CODE_0 = "0";
    public static String CODE_1 = "1";
    public static String CODE_2 = "2";
    public static String CODE_3 = "3";
    public static String CODE_4 = "4";
    public static String CODE_5 = "5";
    public static String CODE_6 = "6";
    public static String CODE_7 = "7";
    public static String CODE_8 = "8";
    public static String CODE_9 = "9";
    public static String CODE_10 = "10";
    public static String CODE_11 = "11";
    public static String CODE_12 = "12";
    public static String CODE_13 = "13";
    public static String CODE_14 = "14";
    public static String CODE_15 = "15";
    public static String CODE_16 = "16";
    public static String CODE_17 = "17";
    public static String CODE_18 = "18";
    public static String CODE_19 = "19";
    public static String CODE_20 = "20";
    public static String CODE_21 = "21";
    public static String CODE_22 = "22";
    public static String CODE_23 = "23";
    public static String CODE_24 = "24";
    public static String CODE_25 = "25";
    public static String CODE_26 = "26";
    public static String CODE_27 = "27";
    public static String CODE_28 = "28";
    public static String CODE_29 = "29";
    public static String CODE_30 = "30";
    public static String CODE_31 = "31";
    public static String CODE_32 = "32";
    public static String CODE_33 = "33";
    public static String CODE_34 = "34";
    public static String CODE_35 = "35";
    public static String CODE_36 = "36";
    public static String CODE_37 = "37";
    public static String CODE_2200 = "2200";
    public static String CODE_2201 = "2201";
    public static String CODE_2202 = "2202";
    public static String CODE_2203 = "2203";
    public static String CODE_2204 = "2204";
    public static String CODE_2205 = "2205";
    public static String CODE_2206 = "2206";
    public static String CODE_2207 = "2207";
    public static String CODE_2208 = "2208";
    public static String CODE_2209 = "2209";
    public static String CODE_2210 = "2210";
    public static String CODE_2211 = "2211";
    public static String CODE_2212 = "2212";
    public static String CODE_2213 = "2213";
    public static String CODE_2214 = "2214";
    public static String CODE_2215 = "2215";
    public static String CODE_2216 = "2216";
    public static String CODE_2217 = "2217";
    public static String CODE_2218 = "2218";
    public static String CODE_2219 = "2219";
    public static String CODE_2220 = "2220";
    public static String CODE_2221 = "2221";
    public static String CODE_2222 = "2222";
    public static String CODE_2223 = "2223";
    public static String CODE_2224 = "2224";
    public static String CODE_2225 = "2225";
    public static String CODE_2226 = "2226";
    public static String CODE_2227 = "2227";
    public static String CODE_2228 = "2228";
    public static String CODE_2229 = "2229";
    public static String CODE_2230 = "2230";
    public static String CODE_2231 = "2231";
    public static String CODE_2232 = "2232";
    public static String CODE_2233 = "2233";
    public static String CODE_2234 = "2234";
    public static String CODE_2235 = "2235";
    public static String CODE_2236 = "2236";
    public static String CODE_2237 = "2237";
    public static String CODE_2238 = "2238";
    public static String CODE_2239 = "2239";
    public static String CODE_2240 = "2240";
    public static String CODE_2241 = "2241";
    public static String CODE_2242 = "2242";
    public static String CODE_2243 = "2243";
    public static String CODE_2244 = "2244";
    public static String CODE_2245 = "2245";
    public static String CODE_2246 = "2246";
    public static String CODE_2247 = "2247";
    public static String CODE_2248 = "2248";
    public static String CODE_2249 = "2249";
    public static String CODE_2250 = "2250";
    public static String CODE_2251 = "2251";
    public static String CODE_2252 = "2252";
    public static String CODE_2253 = "2253";

    public static String CODE_2255 = "2255";
    public static String CODE_2256 = "2256";
    public static String CODE_2257 = "2257";
    public static String CODE_2258 = "2258";
    public static String CODE_2259 = "2259";
    public static String CODE_2260 = "2260";
    public static String CODE_2261 = "2261";
    public static String CODE_2262 = "2262";
    public static String CODE_2263 = "2263";
    public static String CODE_2264 = "2264";
    public static String CODE_2266 = "2266";
    public static String CODE_2267 = "2267";
    public static String CODE_2268 = "2268";
    public static String CODE_2269 = "2269";
    public static String CODE_67 = "67";
    public static String CODE_1100 = "1100";
    public static String CODE_3000 = "3000";
    public static String CODE_3001 = "3001";
    public static String CODE_4000 = "4000";
    public static String CODE_4001 = "4001";
    public static String CODE_4002 = "4002";
    /**
     * Unlike every other code here this one is an int, so it has to become a String, e.g.
     * String.valueOf(CODE_2270), before it can serve as a pageId or buttonId.
     */
    public static int CODE_2270 = 2270;
    public static String CODE_2290 = "2290";
    public static String CODE_2291 = "2291";
    public static String CODE_2292 = "2292";
    public static String CODE_2293 = "2293";
    public static String CODE_2294 = "2294";
    public static String CODE_2295 = "2295";
    public static String CODE_2296 = "2296";

    public static String CODE_2297 = "2297";
    public static String CODE_2298 = "2298";
    public static String CODE_2299 = "2299";
    public static String CODE_2300 = "2300";
    public static String CODE_2301 = "2301";
    public static String CODE_2303 = "2303";
    public static String CODE_2304 = "2304";
    public static String CODE_2305 = "2305";
    public static String CODE_2306 = "2306";
    public static String CODE_2318 = "2318";
    public static String CODE_2319 = "2319";
    public static String CODE_2320 = "2320";
    public static String CODE_2321 = "2321";

    // Page and action names that the room screens use, with codes from 2500.
    public static String PAGE_ROOM = "2500";
    /**
     * Holds the same value as PAGE_ROOM, so events reported under either name are identical.
     */
    public static String ROOM_PAGE = "2500";
    public static String PAGE_ROOM_BACK = "2501";
    /**
     * Action codes run from 2510 to 2517 and event codes from 2520 to 2529, so a new entry must
     * avoid the values already taken.
     */
    public static String ACTION_ENTER_ROOM = "2510";
    public static String ACTION_FOLLOW = "2511";
    public static String ACTION_NAME_CLICK = "2512";
    public static String ACTION_TOOLBAR_BUTTON = "2513";
    public static String ACTION_BACK = "2514";
    public static String ACTION_CLOSE = "2515";
    public static String ACTION_MORE = "2516";
    public static String ACTION_TOGGLE = "2517";
    public static String EVENT_ACTION_OPEN = "2520";
    public static String EVENT_ACTION_CLOSE = "2521";
    public static String EVENT_FLYWAY_CLICK = "2522";
    public static String EVENT_FOCUS_INPUT = "2523";
    public static String EVENT_INPUT_MODE = "2524";
    public static String EVENT_SEND_CHAT = "2525";
    public static String EVENT_GIFT_RESEND = "2526";
    public static String EVENT_SHARE = "2527";
    public static String EVENT_TIP_CLICK = "2528";
    public static String EVENT_TOP_CLICK = "2529";
    /**
     * 设置统计用户信息
     *
     * @param userId
     */
    public static void sendUserStatistics(long userId) {
        //设置user id
        StatService.getInstance().setUserId(userId);
        // setSessionId is called twice in a row, first with the settings flag as text and then
        // with the current time string, so the time string is the value set last.
        StatService.getInstance().setSessionId(String.valueOf(CommonUtil.getSettingFlag()));
        //设置session id
        StatService.getInstance().setSessionId(CommonUtil.getCurrentTimeString());
    }

    /**
     * 启动事件
     *
     * @param pageId   页面
     * @param buttonId 按钮id
     * @param roomId   直播间ID
     */
    public static void insertStartRemark(Context ctx, String pageId, String buttonId, int fromType, long roomId) {

        // Parameter order is fromType then roomId, the reverse of insertRoomRemark. An int given
        // as roomId still compiles because it widens to long. fromType is written into extras
        // as startId.
        try {
            // JSONObject.put declares JSONException, which is why the block sits in a try; on
            // failure the stack trace is printed and no event is sent.
            JSONObject extras = new JSONObject();
            // fromType goes under the key startId, so start events carry no key named fromType.
            extras.put("startId", fromType);
            extras.put("roomId", roomId);
            // ctx is used only to read the network type. Example: fromType 3 and roomId 1001 send
            // extras {"startId":3,"roomId":1001,"NetworkId":...} with the given pageId and
            // buttonId.
            extras.put("NetworkId", CommonUtil.getDetailedNetworkType(ctx));
            // Logging is gated by DebugLog, while the event below is sent in any case.
            DebugLog.logDebug(TAG, "insertStartRemark---" + pageId + ":" + buttonId);
            StatService.getInstance().onEventJson(pageId, buttonId, extras.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 直播间事件 (插入一条直播间的记录)
     *
     * @param pageId   页面Code
     * @param buttonId 按钮Code
     * @param roomId   直播间ID
     * @param fromType 来源
     */
    public static void insertRoomRemark(Context ctx, String pageId, String buttonId, long roomId, int fromType) {
        try {
            // Same payload shape as insertStartRemark, but the source goes under fromType; roomId
            // 1001 with fromType 2 gives {"roomId":1001,"NetworkId":...,"fromType":2}.
            JSONObject extras = new JSONObject();
            extras.put("roomId", roomId);
            // The network type is read on every call, so each event carries the type current when
            // it is recorded.
            extras.put("NetworkId", CommonUtil.getDetailedNetworkType(ctx));
            extras.put("fromType", fromType);
            DebugLog.logDebug(TAG, "insertRoomRemark---" + pageId + ":" + buttonId);
            StatService.getInstance().onEventJson(pageId, buttonId, extras.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通事件 也就是 不需要扩展的事件
     *
     * @param pageId   页面code
     * @param buffonId 按钮code
     */
    public static void insertNormalPage(String pageId, String buffonId) {
        // No extras and no JSON, so this path has nothing to catch; pageId and buffonId go to
        // StatService.onEvent unchanged.
        DebugLog.logDebug(TAG, "insertNormalPage---" + pageId + ":" + buffonId);
        StatService.getInstance().onEvent(pageId, buffonId);
    }


    /**
     * 插入一条活动的数据
     *
     * @param pageId   页面Code
     * @param buffonId 按钮Code
     * @param actyUrl  活动链接地址
     */
    public static void insertActpyRemark(String pageId, String buffonId, int type, String actyUrl) {
        // type is sent as actpyId. If actyUrl is null, JSONObject.put removes the key, so the
        // payload holds only actpyId.
        try {
            JSONObject extras = new JSONObject();
            // Example: type 1 with actyUrl "u" sends {"actpyId":1,"actyUrl":"u"}.
            extras.put("actpyId", type);
            extras.put("actyUrl", actyUrl);
            DebugLog.logDebug(TAG, "insertActpyRemark---" + pageId + ":" + buffonId);
            // A failed put prints the stack trace and skips the event, as in the other JSON
            // methods.
            StatService.getInstance().onEventJson(pageId, buffonId, extras.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
