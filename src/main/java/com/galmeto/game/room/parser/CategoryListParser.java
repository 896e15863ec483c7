/*
 * Reads a gift-category response. When TagCode is 0, the cataList array becomes GiftCategory
 * objects, and each picture path is joined to the response's pathPrefix. The objects are appended
 * to a list the parser keeps. reset does nothing, so on one instance the list grows across parse
 * calls and is only emptied by using a new parser.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.parser.JsonParser;
import com.galmeto.kkcommon.util.DebugLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The category list parser for gift panel.
 * 
 * 
 */
public class CategoryListParser extends JsonParser {

    private String tag;
    
    /** The category list. */
    private ArrayList<GiftCategory> categories;

    /** Instantiates a new category list parser. */
    public CategoryListParser() {
        tag = CategoryListParser.class.getSimpleName();
        categories = new ArrayList<GiftCategory>();
    }
    
    /**
     * Parses the category list response.
     * 
     * @param content the content
     * @return the tag code, or -1 on failure
     */
    @Override
    public int parse(String content) {
        // Stays -1 unless TagCode exists and parses as an integer. A nonzero code is returned as
        // it is, and no categories are read.
        int parseCode = -1;

        try {
            json = new JSONObject(content);
            if (json.has("TagCode")) {
                String tagCode = json.getString("TagCode");
                if (tagCode != null) {
                    parseCode = Integer.parseInt(tagCode);
                }

                if (parseCode == 0) {
                    String cataList = getString("cataList");
                    // pathPrefix is read before the empty check and joined to each cataPic by
                    // plain string concatenation, so prefix "img/" and cataPic "a.png" give
                    // "img/a.png".
                    String pathPrefix = getString("pathPrefix");
                    if (!TextUtils.isEmpty(cataList)) {
                        JSONArray ar = null;
                        JSONObject tempobj = null;
                        GiftCategory temp = null;
                        // This catch ends the loop at the first bad element but keeps the
                        // categories already added and the zero code, so a partial list can come
                        // back with a success code.
                        try {
                            ar = new JSONArray(cataList);

                            for (int i = 0, size = ar.length(); i < size; i++) {
                                // An element that is not an object throws ClassCastException here,
                                // which the catch just below handles.
                                tempobj = (JSONObject) ar.get(i);
                                temp = new GiftCategory();

                                // Each key is optional; when one is absent, its setter is simply
                                // not called.
                                if (tempobj.has("cataName")) {
                                    temp.setName(tempobj.getString("cataName"));
                                }
                                if (tempobj.has("cataId")) {
                                    temp.setId(tempobj.getInt("cataId"));
                                }
                                if (tempobj.has("cataPic")) {
                                    temp.setIcon(pathPrefix + tempobj.getString("cataPic"));
                                }
                                if (tempobj.has("cataPeople")) {
                                    temp.setOrder(tempobj.getInt("cataPeople"));
                                }

                                categories.add(temp);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // An empty cataList still returns 0, with no categories added.
                        DebugLog.logError(tag, "cataList value null");
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            parseCode = -1;
        }

        return parseCode;
    }

    /**
     * Gets the categories.
     * 
     * @return the categories
     */
    public ArrayList<GiftCategory> getCategories() {
        return categories;
    }

    @Override
    public void reset() {
        // Ignore...
    }

}
