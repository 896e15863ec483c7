/*
 * Turns the MsgList field of a marquee response into a list of scrolling items. parse decodes the
 * array, keeps entries whose type is 1 and hands each one to parseGiftMsg. That method reads the
 * room, sender, receiver and gift sub-objects, fills defaults for absent keys, and builds a
 * GiftMarqueeItem using the stored Context for its text resource. Entries with other types,
 * without a type, or that fail to parse are skipped. Each call with a non-empty MsgList starts a
 * new list, which getMsgList then returns.
 */
package com.galmeto.game.room.parser2;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.game.room.GiftMarqueeItem;
import com.galmeto.game.room.ResourceIds;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.room.flyway.MarqueeItem;
import com.galmeto.kkcommon.util.CommonUtil;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 滚动信息帮助类
 *
 */
public class FlyMsgParser extends BaseParser {

    private final String TAG = FlyMsgParser.class.getSimpleName();
    private ArrayList<MarqueeItem> msgList = new ArrayList<MarqueeItem>();
    /**
     * Used both to build each item and to look up the marquee_gift_text string, so it must be
     * non-null before parse runs.
     */
    private Context context;

    public FlyMsgParser(Context context, JSONObject json) {
        super(json);
        this.context = context;
    }

    /**
     * 解析一条送礼信息，失败时返回 null
     */
    private GiftMarqueeItem parseGiftMsg(JSONObject json) {
        // Stays null if any read below throws, and parse then drops the entry.
        GiftMarqueeItem giftItem = null;

        try {
            // Fallbacks for absent keys: room source and screen type default to 1; counts, ids,
            // status and time default to 0; texts default to empty; both mystery flags default to
            // false.
            int roomSource = 1;
            int screenType = 1;
            long roomId = 0;
            long time = 0;
            int count = 0;
            int status = 0;
            String sUserNickName = "";
            boolean sUserIsMys = false;
            String dUserNickName = "";
            boolean dUserIsMys = false;
            String unit = "";
            String imgUrl = "";
            String giftName = "";

            if (json.has("roomSource")) {
                roomSource = json.getInt("roomSource");
            }

            if (json.has("screenType")) {
                screenType = json.getInt("screenType");
            }

            if (json.has("roomId")) {
                roomId = json.getLong("roomId");
            }

            if (json.has("time")) {
                time = json.getLong("time");
            }

            if (json.has("count")) {
                count = json.getInt("count");
            }

            // The JSON key "valueType" feeds setValueType, and "totalMoney" feeds
            // setTotalMoney.
            int marqueeMaxCount = 0;
            if (json.has("valueType")) {
                marqueeMaxCount = json.getInt("valueType");
            }

            long recordMaxCount = 0;
            if (json.has("totalMoney")) {
                recordMaxCount = json.getLong("totalMoney");
            }

            if (json.has("sUser")) {
                // getString yields the object's text whether sUser is nested or string-encoded, so
                // both shapes are parsed into an object here; dUser and gift below work the same
                // way.
                String sUser = json.getString("sUser");
                if (!TextUtils.isEmpty(sUser)) {
                    JSONObject jsonObject = new JSONObject(sUser);
                    if (jsonObject.has("propList")) {
                        String propListStr = jsonObject.getString("propList");
                        if (!TextUtils.isEmpty(propListStr)) {
                            JSONArray propList = new JSONArray(propListStr);
                            // Only the sender's propList is consulted, and the value returned
                            // becomes the status argument of the item.
                            status = CommonUtil.getHighestStatus(propList);
                        }
                    }

                    if (jsonObject.has("nickname")) {
                        sUserNickName = jsonObject.getString("nickname");
                    }

                    if (jsonObject.has("isMys")) {
                        // Only the value 1 counts as true; any other number leaves the flag false.
                        sUserIsMys = (jsonObject.getInt("isMys") == 1);
                    }
                }
            }

            if (json.has("dUser")) {
                String dUser = json.getString("dUser");
                if (!TextUtils.isEmpty(dUser)) {
                    JSONObject jsonObject = new JSONObject(dUser);
                    if (jsonObject.has("nickname")) {
                        dUserNickName = jsonObject.getString("nickname");
                    }

                    if (jsonObject.has("isMys")) {
                        dUserIsMys = (jsonObject.getInt("isMys") == 1);
                    }
                }
            }

            if (json.has("gift")) {
                String gift = json.getString("gift");
                if (!TextUtils.isEmpty(gift)) {
                    JSONObject jsonObject = new JSONObject(gift);
                    if (jsonObject.has("unit")) {
                        unit = jsonObject.getString("unit");
                    }

                    if (jsonObject.has("giftName")) {
                        giftName = jsonObject.getString("giftName");
                    }

                    if (jsonObject.has("androidSmallIcon")) {
                        imgUrl = jsonObject.getString("androidSmallIcon");
                    }
                }
            }

            // The connecting text between sender and receiver is looked up through context from
            // the marquee_gift_text resource, not read from the JSON.
            giftItem = new GiftMarqueeItem(context, roomSource, roomId, screenType, time,
                    status, sUserNickName, sUserIsMys, context.getString(ResourceIds.string.marquee_gift_text), dUserNickName,
                    dUserIsMys, count, unit, giftName, imgUrl);
            giftItem.setValueType(marqueeMaxCount);
            DebugLog.logInfo(TAG, "red setMarqueeMaxCount valueType = " + marqueeMaxCount);
            giftItem.setTotalMoney(recordMaxCount);
        } catch (Exception e) {
            e.printStackTrace();
            giftItem = null;
        }

        return giftItem;
    }

    public final void parse() {
        // An absent or empty MsgList leaves msgList untouched, so an earlier result survives.
        final String msgListStr = getString("MsgList");
        DebugLog.logVerbose(TAG, "fly msg:" + msgListStr);

        if (!TextUtils.isEmpty(msgListStr)) {
            try {
                // The list is replaced before decoding, so a JSONException part way through leaves
                // only the items parsed before it.
                msgList = new ArrayList<MarqueeItem>();
                JSONArray msgJsonList = new JSONArray(msgListStr);
                int length = msgJsonList.length();
                for (int i = 0; i < length; i++) {
                    JSONObject msgJson = (JSONObject) msgJsonList.get(i);
                    // Entries without a type key are skipped rather than ending the loop.
                    if (!msgJson.has("type")) {
                        continue;
                    }
                    final int type = msgJson.getInt("type");
                    DebugLog.logInfo(TAG, "type:" + type);
                    // Only type 1, a gift message, is handled; other types fall to default and add
                    // nothing.
                    switch (type) {
                        case 1: {
                            // 解析一条送礼信息
                            GiftMarqueeItem item = parseGiftMsg(msgJson);
                            if (item != null) {
                                msgList.add(item);
                            }
                        }
                        break;

                        default:
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public final ArrayList<MarqueeItem> getMsgList() {
        return msgList;
    }
}
