/*
 * Loads the gift catalogue from a response into the GiftCategoryManager singleton rather than into
 * this object. parse first copies the icon URL prefix and suffix pairs from the nested
 * giftListResourceURL object. Then, only if giftList is also present, it clears the manager,
 * records giftVersion, feeds each gift through parseGiftList and may append an extra category. The
 * manager is set enabled for the rebuild and disabled after it, and callers read the results from
 * the manager.
 */
package com.galmeto.kkcommon.parser2;

import android.content.Context;

import com.galmeto.kkcommon.ResourceIds;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftCategory;
import com.galmeto.kkcommon.room.gift.GiftCategoryManager;
import com.galmeto.kkcommon.util.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftParser extends BaseParser {

    private static final String tag = GiftParser.class.getSimpleName();

    /**
     * Optional, and only used to look up the display name of the extra category appended after the
     * list.
     */
    private Context context;

    public GiftParser(JSONObject json) {
        super(json);
    }

    public GiftParser(JSONObject json, Context context) {
        super(json);
        this.context = context;
    }

    private int giftVersion = -1;

    /**
     * Parses a JSON array text of gift objects and registers each one with the manager under its
     * catalogId and catalogName. A missing key leaves the Gift's own default, and a missing
     * catalogId files the gift under category 0 with a null name. One catch wraps the whole loop,
     * so a bad element, for example one that fails the JSONObject cast, stops the loop and keeps
     * only the gifts added before it. Afterward every category and gift in the manager is logged,
     * whether or not parsing failed.
     */
    private static void parseGiftList(String giftListString) {
        DebugLog.logInfo(tag, "parseGift->" + giftListString);
        try {
            JSONArray arrGift = new JSONArray(giftListString);
            int length = arrGift.length();
            for (int j = 0; j < length; j++) {
                JSONObject giftObj = (JSONObject) arrGift.get(j);
                DebugLog.logVerbose(tag, "gift json:" + giftObj.toString());
                Gift gift = new Gift();
                if (giftObj.has("giftId")) {
                    gift.setId(giftObj.getInt("giftId"));
                }
                // Response keys go into differently named Gift setters: sendPrice into setTime,
                // unit into setPicture, belong into setPrice and luxury into setStatus. Code that
                // reads Gift elsewhere has to follow this mapping.
                if (giftObj.has("sendPrice")) {
                    gift.setTime(giftObj.getInt("sendPrice"));
                }
                if (giftObj.has("giftName")) {
                    gift.setName(giftObj.getString("giftName"));
                }
                if (giftObj.has("unit")) {
                    gift.setPicture(giftObj.getString("unit"));
                }

                String categoryName = null;
                if (giftObj.has("catalogName")) {
                    categoryName = giftObj.getString("catalogName");
                }
                int catalogId = 0;
                if (giftObj.has("catalogId")) {
                    catalogId = giftObj.getInt("catalogId");
                }

                if (giftObj.has("belong")) {
                    gift.setPrice(giftObj.getInt("belong"));
                }

                if (giftObj.has("luxury")) {
                    gift.setStatus(giftObj.getInt("luxury"));
                }

                GiftCategoryManager.getInstance().addOrUpdateGift(catalogId, categoryName, gift);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (GiftCategory category : GiftCategoryManager.getInstance().getCategories()) {
            DebugLog.logInfo(tag, "=====================GiftCategory[" + category.getName() + ":" + category.getId()
                    + "]========================");
            for (Gift gift : category.getGifts()) {
                DebugLog.logInfo(tag, "get gift=>" + gift);
            }
        }
    }

    /**
     * Nothing happens unless giftListResourceURL exists. Its value is a string that itself holds a
     * JSON object, which is why it is parsed a second time. Each of the ten URL keys updates one
     * manager setting only when present, so absent keys keep the manager's earlier values.
     */
    public final void parse() {
        try {
            if (json.has("giftListResourceURL")) {
                String giftResUrls = json.getString("giftListResourceURL");
                JSONObject urlObj = new JSONObject(giftResUrls);
                if (urlObj.has("androidIcon_preURL")) {
                    GiftCategoryManager.getInstance().setFileUrlPrefix(urlObj.getString("androidIcon_preURL"));
                }
                if (urlObj.has("androidIcon_sufURL")) {
                    GiftCategoryManager.getInstance().setFileUrlSuffix(urlObj.getString("androidIcon_sufURL"));
                }
                if (urlObj.has("androidSmallIcon_preURL")) {
                    GiftCategoryManager.getInstance().setGifUrlPrefix(urlObj.getString("androidSmallIcon_preURL"));
                }
                if (urlObj.has("androidSmallIcon_sufURL")) {
                    GiftCategoryManager.getInstance().setGifUrlSuffix(urlObj.getString("androidSmallIcon_sufURL"));
                }
                if (urlObj.has("androidTransparentIcon_preURL")) {
                    GiftCategoryManager.getInstance().setThumbUrlPrefix(
                            urlObj.getString("androidTransparentIcon_preURL"));
                }
                if (urlObj.has("androidTransparentIcon_sufURL")) {
                    GiftCategoryManager.getInstance().setThumbUrlSuffix(
                            urlObj.getString("androidTransparentIcon_sufURL"));
                }
                if (urlObj.has("androidGif_preURL")) {
                    GiftCategoryManager.getInstance().setType3UrlPrefix(urlObj.getString("androidGif_preURL"));
                }
                if (urlObj.has("androidGif_sufURL")) {
                    GiftCategoryManager.getInstance().setType3UrlSuffix(urlObj.getString("androidGif_sufURL"));
                }
                if (urlObj.has("androidZip_preURL")) {
                    GiftCategoryManager.getInstance().setUrlPrefix(urlObj.getString("androidZip_preURL"));
                }
                if (urlObj.has("androidZip_sufURL")) {
                    GiftCategoryManager.getInstance().setUrlSuffix(urlObj.getString("androidZip_sufURL"));
                }
                // giftList is only handled inside the giftListResourceURL branch. release runs
                // before the new gifts are added, so the catalogue is replaced rather than merged,
                // and setCurrentCategory receives the giftVersion number.
                if (json.has("giftList")) {
                    GiftCategoryManager.getInstance().setEnabled(true);
                    GiftCategoryManager.getInstance().release();
                    if (json.has("giftVersion")) {
                        GiftCategoryManager.getInstance().setCurrentCategory(json.getInt("giftVersion"));
                    }
                    String giftList = json.getString("giftList");
                    parseGiftList(giftList);

                    // With a Context, an empty category with id 256 and a localized name is added
                    // after the parsed ones. Without a Context it is left out.
                    if (context != null) {
                        GiftCategory category = new GiftCategory();
                        category.setId(256);
                        category.setName(context.getString(ResourceIds.string.extra_gift_category_name));
                        GiftCategoryManager.getInstance().addCategory(category);
                    }
                    // Still reached when parseGiftList hits bad data, because that method catches
                    // its own exceptions. A JSONException thrown earlier in this block jumps to
                    // the catch below before this line runs.
                    GiftCategoryManager.getInstance().setEnabled(false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
