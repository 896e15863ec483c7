/*
 * Holds the string event codes the app reports and static helpers that send them to the
 * StatService singleton. reportPage sends a code and tag alone; every other report helper packs
 * its numeric extras into a new JSON object and sends its text through onEventJson, and
 * reportSession sets user and session ids on StatService.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.statistics.StatService;

import org.json.JSONException;
import org.json.JSONObject;

public final class StatsEvents {
    /**
     * Each code is a public static String that is not final, so any class can reassign it at run
     * time; codes reach StatService as these exact strings.
     */
    public static String eventCode2100 = "2100";
    public static String eventCode0 = "0";
    public static String eventCode1 = "1";
    public static String eventCode2 = "2";
    public static String eventCode3 = "3";
    public static String eventCode4 = "4";
    public static String eventCode5 = "5";
    public static String eventCode6 = "6";
    public static String eventCode7 = "7";
    public static String eventCode8 = "8";
    public static String eventCode9 = "9";
    public static String eventCode10 = "10";
    public static String eventCode11 = "11";
    public static String eventCode12 = "12";
    public static String eventCode13 = "13";
    public static String eventCode14 = "14";
    public static String eventCode15 = "15";
    public static String eventCode16 = "16";
    public static String eventCode17 = "17";
    public static String eventCode18 = "18";
    public static String eventCode19 = "19";

    public static String eventCode2200 = "2200";
    public static String eventCode2201 = "2201";
    public static String eventCode2202 = "2202";
    public static String eventCode2203 = "2203";
    public static String eventCode2204 = "2204";
    public static String eventCode2205 = "2205";
    public static String eventCode2206 = "2206";
    public static String eventCode2207 = "2207";
    public static String eventCode2208 = "2208";
    public static String eventCode2209 = "2209";
    public static String eventCode2210 = "2210";
    public static String eventCode2211 = "2211";
    public static String eventCode2212 = "2212";
    public static String eventCode2213 = "2213";
    public static String eventCode2214 = "2214";
    public static String eventCode2215 = "2215";
    public static String eventCode2216 = "2216";
    public static String eventCode2217 = "2217";
    public static String eventCode2218 = "2218";
    public static String eventCode2219 = "2219";
    public static String eventCode2220 = "2220";
    public static String eventCode2221 = "2221";
    public static String eventCode2222 = "2222";
    public static String eventCode2223 = "2223";
    public static String eventCode2224 = "2224";
    public static String eventCode2225 = "2225";
    public static String eventCode2226 = "2226";
    public static String eventCode2227 = "2227";
    public static String eventCode2228 = "2228";

    public static String eventCode2229 = "2229";
    public static String eventCode2230 = "2230";
    public static String eventCode2231 = "2231";
    public static String eventCode2232 = "2232";
    public static String eventCode2233 = "2233";
    public static String eventCode2234 = "2234";
    public static String eventCode2235 = "2235";
    public static String eventCode2236 = "2236";
    public static String eventCode2237 = "2237";
    public static String eventCode2238 = "2238";
    public static String eventCode2239 = "2239";
    public static String eventCode67 = "67";
    public static String eventCode1100 = "1100";
    public static String eventCode3000 = "3000";
    public static String eventCode3001 = "3001";
    public static String eventCode4000 = "4000";
    public static String eventCode4001 = "4001";
    public static String eventCode4002 = "4002";

    // Page and action names that callers use: pages reuse the page codes above (8 the room, 16
    // login, 7 the game list, 1 the live list, 6 the web page); actions known above reuse their
    // codes, the others have their own codes from 2400.
    public static String ROOM_PAGE = eventCode8;
    /**
     * Aliases copy the string during class initialisation, so assigning a new value to eventCode8
     * later does not change ROOM_PAGE, PAGE_ROOM, roomPage or CATEGORY_ROOM.
     */
    public static String PAGE_ROOM = eventCode8;
    public static String roomPage = eventCode8;
    public static String CATEGORY_ROOM = eventCode8;
    public static String LOGIN_PAGE = eventCode16;
    public static String GAME_PAGE = eventCode7;
    public static String pageCategory = eventCode1;
    public static String pageLiveRoom = eventCode1;
    public static String PAGE_ACTION = eventCode6;
    public static String PAGE_NEWS = eventCode12;
    public static String PAGE_NEWS_NOTIFICATION = eventCode13;
    public static String PAGE_NAME_CARD_EDIT = eventCode14;
    public static String PAGE_ENTER = eventCode1100;
    public static String EVENT_RESUME = eventCode1100;
    public static String EVENT_NEWS_ENTER = eventCode1100;
    public static String EVENT_ENTER_ROOM = eventCode2207;
    public static String eventCategoryClick = eventCode2210;
    public static String THIRD_LOGIN_CLICK = eventCode2238;
    /**
     * Codes from here on are written as literals instead of being taken from an eventCode field.
     */
    public static String EVENT_BACK = "2400";
    public static String EVENT_CLOSE = "2401";
    public static String EVENT_CLOSE_GUIDE = "2402";
    public static String EVENT_SAVE = "2403";
    public static String CHAT_CLICK = "2404";
    public static String GIFT_CLICK = "2405";
    public static String SHARE_CLICK = "2406";
    public static String KEY_SOUND = "2407";
    public static String registerEvent = "2408";
    public static String eventActivityClick = "2409";

    /**
     * Sets the user id, then calls setSessionId twice: first with the settings flag as text, then
     * with the current time string from CommonUtil.
     */
    public static void reportSession(long userId) {
        StatService.getInstance().setUserId(userId);
        StatService.getInstance().setSessionId(String.valueOf(CommonUtil.getSettingFlag()));
        StatService.getInstance().setSessionId(CommonUtil.getCurrentTimeString());
    }

    /**
     * Logs the code and tag at info level, then sends the event with no extra data.
     */
    public static void reportPage(String eventCode, String actionTag) {
        DebugLog.logInfo("GameUtilActionEvent", "insertNormalPage --->" + eventCode + " " + actionTag);
        StatService.getInstance().onEvent(eventCode, actionTag);
    }

    /**
     * Sends the event with the context {"fromPage": fromType}; if put throws JSONException, the
     * event is not sent and the error is only printed.
     */
    public static void reportFromPage(String eventCode, String actionTag, int fromType) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("fromPage", fromType);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The context carries roomId and fromType, e.g. roomId 42 and fromType 3 give
     * {"roomId":42,"fromType":3}.
     */
    public static void reportRoomEvent(String eventCode, String actionTag, long roomId, int fromType) {
        JSONObject ctx = null;
        try {
            // A fresh JSONObject per call, so no context is shared between events.
            ctx = new JSONObject();
            ctx.put("roomId", roomId);
            ctx.put("fromType", fromType);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as reportRoomEvent with partId added, so the JSON holds roomId, partId and fromType.
     */
    public static void reportPartEvent(String eventCode, String actionTag, long roomId, long partId, int fromType) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("roomId", roomId);
            ctx.put("partId", partId);
            ctx.put("fromType", fromType);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Sends actpyId as the only context key.
     */
    public static void reportActivityPoint(String eventCode, String actionTag, int actpyId) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("actpyId", actpyId);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends newsType as the only context key.
     */
    public static void reportNews(String eventCode, String actionTag, int newsType) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("newsType", newsType);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an int partId alone; reportPartEvent is the form that takes a long partId together
     * with room and source.
     */
    public static void reportPart(String eventCode, String actionTag, int partId) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("partId", partId);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The partId argument is stored under the key "Login", not "partId".
     */
    public static void reportLogin(String eventCode, String actionTag, int partId) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("Login", partId);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The partId argument is stored under the key "Word".
     */
    public static void reportWord(String eventCode, String actionTag, int partId) {
        JSONObject ctx = null;
        try {
            ctx = new JSONObject();
            ctx.put("Word", partId);
            StatService.getInstance().onEventJson(eventCode, actionTag, ctx.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
