package com.galmeto.meshow.room.message;

import com.galmeto.kkcommon.chat.socket.SocketMessages;
import com.galmeto.meshow.AppState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds outgoing socket messages as JSON strings. On a put failure the exception is printed and
 * the partially built object is still returned.
 */
public final class RoomMessageBuilder extends SocketMessages {
    /**
     * Uses the same MsgTag that dispatch handles as 10010219. The token is read from AppState at
     * build time. The int argument is sent as useTicket.
     */
    public static String buildSendMessage(String str, int i) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010219);
            jo.put("platform", 2);
            jo.put("a", str);
            jo.put("softVersion", 10040);
            jo.put("useTicket", i);
            jo.put("token", AppState.getInstance().getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * The list and each element must be non-null: iterating a null list or unboxing a null Long
     * throws, and only JSONException is caught. Uses the tag that dispatch handles as 10010365.
     */
    public static String buildUserIdsMessage(ArrayList<Long> userIds) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010365);
            JSONArray jauserIds = new JSONArray();
            for (Long userId : userIds) {
                jauserIds.put((long) userId);
            }
            jo.put("userIds", jauserIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Echoes the caller's tag with a result code; no other fields are added.
     */
    public static String buildResultMessage(int tag, int result) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", tag);
            jo.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Shares MsgTag 10010276 with the red-packet list that dispatch handles.
     */
    public static String buildMod212Request() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010276);
            jo.put("platform", 2);
            jo.put("softVersion", 10040);
            jo.put("modType", 212);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Asks for the room's rank order; the answer comes back under the same tag (10010322).
     */
    public static String buildRankRequest() {
        return buildTaggedRequest(10010322);
    }

    /**
     * Collects the user's sunshine; the counts come back under the same tag (10010305).
     */
    public static String buildSunshineRequest() {
        return buildTaggedRequest(10010305);
    }

    /**
     * Sends one of the user's tips; the tip count comes back under the same tag (10010321).
     */
    public static String buildSendTipMessage() {
        return buildTaggedRequest(10010321);
    }

    /**
     * Asks for the gifts that a red packet can hold; the list comes back under the same tag
     * (10010275).
     */
    public static String getRedPacketGiftListMsg() {
        return buildTaggedRequest(10010275);
    }

    /**
     * Sends a red packet of giftCount gifts of giftId, split into redCount packets and given out
     * delayTime minutes later with sendType 1 (at once with 0). The room announces it under the
     * same tag (10010274).
     */
    public static String buildRedPacketMessage(int giftId, int giftCount, int redCount, int sendType, int delayTime) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010274);
            jo.put("platform", 2);
            jo.put("softVersion", 10040);
            jo.put("giftId", giftId);
            jo.put("giftCount", giftCount);
            jo.put("redCount", redCount);
            jo.put("sendType", sendType);
            jo.put("delayTime", delayTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    private static String buildTaggedRequest(int tag) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", tag);
            jo.put("platform", 2);
            jo.put("softVersion", 10040);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    public static String buildMod214Request() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("MsgTag", 10010270);
            jo.put("modType", 214);
            jo.put("a", 2);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

}
