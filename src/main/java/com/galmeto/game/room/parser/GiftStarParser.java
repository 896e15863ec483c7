/*
 * Turns a giftStarList response into GiftRankItem entries. With a zero TagCode, the list string is
 * parsed as a JSON array, and the user, gift and level fields of each entry are copied into a new
 * item. Items collect in gifts until reset puts in a fresh list. getGifts returns that list object
 * itself.
 */
package com.galmeto.game.room.parser;

import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：主播送礼明星 loop播放的主播信息列表解析类
 */
public final class GiftStarParser extends JsonParser {

    private final String tag        = "GiftParser";
    private final String giftStarKey   = "giftStarList";

    /**
     * Added to by every successful parse and replaced only by reset.
     */
    private ArrayList<GiftRankItem> gifts = new ArrayList<GiftRankItem>();

    @Override
    public int parse(String jsonStr) {
        DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
        // -1 covers a missing TagCode, a non-numeric code and malformed JSON; any other code
        // passes through unchanged.
        int parseCode = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                if (tag != null) {
                    parseCode = Integer.parseInt(tag);
                }

                if (parseCode == 0) {
                    String giftStarList = getString(giftStarKey);
                    // Only null is checked here, so an empty string reaches the JSONArray
                    // constructor, throws into the inner catch and adds nothing.
                    if (giftStarList != null) {
                        JSONArray jsonArray = null;
                        JSONObject tempObject = null;
                        GiftRankItem mediaInfo = null;
                        try {
                            jsonArray = new JSONArray(giftStarList);
                            for (int i = 0, size = jsonArray.length(); i < size; ++i) {
                                // JSON null elements come back from get as JSONObject.NULL, whose
                                // text is "null", so the string check is what skips them.
                                if(jsonArray.get(i) == null || jsonArray.get(i).toString().equals("null")) {
                                    continue;
                                }
                                tempObject = (JSONObject) jsonArray.get(i);
                                mediaInfo = new GiftRankItem();
                                // An entry without userId is dropped entirely. When userId is
                                // present, every other key is optional and skipped if absent.
                                if(tempObject.has("userId")) {
                                    mediaInfo.setUserId(tempObject.getLong("userId"));
                                    if (tempObject.has("giftId")) {
                                        mediaInfo.setGiftId(tempObject.getInt("giftId"));
                                    }
                                    if (tempObject.has("giftName")) {
                                        mediaInfo.setGiftName(tempObject.getString("giftName"));
                                    }
                                    if (tempObject.has("total")) {
                                        // The total key is stored through setCount.
                                        mediaInfo.setCount(tempObject.getInt("total"));
                                    }
                                    if (tempObject.has("giftLevel")) {
                                        mediaInfo.setGiftLevel(tempObject.getInt("giftLevel"));
                                    }
                                    if (tempObject.has("nickname")) {
                                        mediaInfo.setName(tempObject.getString("nickname"));
                                    }
                                    if (tempObject.has("actorLevel")) {
                                        mediaInfo.setActorLevel(tempObject.getInt("actorLevel"));
                                    }
                                    if (tempObject.has("androidIcon")) {
                                        mediaInfo.setGiftIcon(tempObject.getString("androidIcon"));
                                    }
                                    if (tempObject.has("starGift")) {
                                        mediaInfo.setStarGift(tempObject.getInt("starGift"));
                                    }
                                    if (tempObject.has("richLevel")) {
                                        mediaInfo.setRichLevel(tempObject.getInt("richLevel"));
                                    }
                                    gifts.add(mediaInfo);
                                }
                            }
                        } catch (Exception e) {
                            // A bad element, such as one that is not an object, ends the loop
                            // here. The items already added and the zero code remain.
                            e.printStackTrace();
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseCode = -1;
        }
        return parseCode;
    }

    public ArrayList<GiftRankItem> getGifts() {
        return gifts;
    }

    @Override
    public void reset() {
        json = null;

        // Clearing before replacing also empties any list a caller got earlier from getGifts.
        if(gifts != null) {
            gifts.clear();
        }
        gifts = new ArrayList<GiftRankItem>();
    }
}
