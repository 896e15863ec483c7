/*
 * Parses a gift star response. For TagCode 0, each giftStarList entry that has a userId becomes a
 * GiftRankItem appended to giftStars, which getGiftStarList exposes. The constructor creates the
 * list, and reset first empties it and then drops it, so getGiftStarList returns null after reset.
 */
package com.galmeto.meshow.room.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.model.GiftRankItem;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

/**
 * Parses the gift star list into GiftRankItem entries.
 */
public final class GiftStarParser extends JsonParser {

    /**
     * tag and giftStarList are final fields set here; giftStarList is the response key that holds
     * the array.
     */
    public GiftStarParser() {
        tag = "GiftParser";
        giftStarList = "giftStarList";
        giftStars = new ArrayList<>();
    }

    /**
     * Returns TagCode as an int, or -1 when TagCode is missing or the top-level JSON or TagCode
     * cannot be read. Failures inside the gift array do not change the returned code.
     */
    @Override
    public final int parse(String jsonStr) {
        int intRet = -1;
        // The whole raw response is logged before parsing.
        DebugLog.logInfo(tag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tag = json.getString("TagCode");
                intRet = tag != null ? Integer.parseInt(tag) : -1;
                if (intRet == 0) {
                    // The array arrives as a string and is parsed again. When getString gives
                    // null, the loop is skipped and the call still returns 0.
                    String gameStr = getString(giftStarList);
                    if (gameStr != null) {
                        // With this inner catch, a malformed item ends the loop but keeps the
                        // items added so far, and the call still returns 0.
                        try {
                            JSONArray gifts = new JSONArray(gameStr);
                            JSONObject gift;
                            GiftRankItem mediaInfo;
                            int length = gifts.length();
                            for (int i = 0; i < length; i++) {
                                // JSON nulls in the array are skipped, since their toString is
                                // "null" under org.json.
                                if (gifts.get(i) == null || gifts.get(i).toString().equals("null")) {
                                    continue;
                                }
                                gift = (JSONObject) gifts.get(i);
                                mediaInfo = new GiftRankItem();
                                // Entries without userId are dropped entirely. Every other field
                                // is optional and stays at its default when absent.
                                if (gift.has("userId")) {
                                	mediaInfo.setUserId(gift.getLong("userId"));
                                    if (gift.has("giftId")) {
                                        mediaInfo.setGiftId(gift.getInt("giftId"));
                                    }
                                    if (gift.has("giftName")) {
                                        mediaInfo.setGiftName(gift.getString("giftName"));
                                    }
                                    // The server's total is stored as the item's count.
                                    if (gift.has("total")) {
                                        mediaInfo.setCount(gift.getInt("total"));
                                    }
                                    if (gift.has("giftLevel")) {
                                        mediaInfo.setGiftLevel(gift.getInt("giftLevel"));
                                    }
                                    if (gift.has("nickname")) {
                                        mediaInfo.setName(gift.getString("nickname"));
                                    }
                                    if (gift.has("actorLevel")) {
                                        mediaInfo.setActorLevel(gift.getInt("actorLevel"));
                                    }
                                    if (gift.has("androidIcon")) {
                                        mediaInfo.setGiftIcon(gift.getString("androidIcon"));
                                    }
                                    if (gift.has("starGift")) {
                                        mediaInfo.setStarGift(gift.getInt("starGift"));
                                    }
                                    if (gift.has("richLevel")) {
                                        mediaInfo.setRichLevel(gift.getInt("richLevel"));
                                    }

                                    giftStars.add(mediaInfo);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                intRet = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            intRet = -1;
        }

        return intRet;
    }

    public final ArrayList<GiftRankItem> getGiftStarList() {
        return giftStars;
    }

    @Override
    public final void reset() {
        json = null;
        if (giftStars != null) {
            giftStars.clear();
        }
        giftStars = null;
    }

    // Members

    private final String tag;

    private ArrayList<GiftRankItem> giftStars;
    private final String giftStarList;

}
