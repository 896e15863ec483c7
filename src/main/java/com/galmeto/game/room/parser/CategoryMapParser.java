/*
 * Builds a map from parentCataId to that parent's GiftCategory list out of the totalList array. It
 * does not check TagCode. parse returns 0 once totalList is non-empty and every element is read,
 * and -1 otherwise. Entries are added with put, so a repeated parent id replaces its list, and
 * reset leaves the map as it is.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.game.room.giftdata.GiftCategory;
import com.galmeto.kkcommon.parser.JsonParser;

public final class CategoryMapParser extends JsonParser {

    private HashMap<Integer, ArrayList<GiftCategory>> categoryMap = new HashMap<Integer, ArrayList<GiftCategory>>();

    public CategoryMapParser() {

    }

    @Override
    public int parse(String jsonStr) {
        int parseRet = -1;
        try {
            json = new JSONObject(jsonStr);
            String totalList = getString("totalList");
            // An empty or null totalList leaves parseRet at -1 and the map unchanged.
            if(!TextUtils.isEmpty(totalList)){
                JSONArray totalListJson = new JSONArray(totalList);
                int listSize = totalListJson.length();
                for(int i=0; i<listSize; i++){
                    // Only NumberFormatException is caught per element. A JSONException or a
                    // ClassCastException from a non-object element escapes to the outer catch,
                    // which ends the loop and returns -1, while parents already put stay in the
                    // map.
                    try{
                        JSONObject role = (JSONObject)totalListJson.get(i);
                        // A parent without parentCataId is filed under key 0, and one without
                        // cataList gets an empty list.
                        int parentCataId = 0;
                        if (role.has("parentCataId"))
                            parentCataId = role.getInt("parentCataId");
                        
                        ArrayList<GiftCategory> hashList = new ArrayList<GiftCategory>();
                        if (role.has("cataList")){
                            JSONArray childCategoryList = new JSONArray(role.getString("cataList"));
                            int childSize = childCategoryList.length();
                            for(int j=0; j<childSize; j++) {
                                GiftCategory gitCate = new GiftCategory();
                                JSONObject childRole = (JSONObject)childCategoryList.get(j);
                                
                                // A child missing cataId or cataName keeps GiftCategory's own
                                // value for that field.
                                if(childRole.has("cataId"))
                                    gitCate.setId(childRole.getInt("cataId"));
                                
                                if(childRole.has("cataName"))
                                    gitCate.setName(childRole.getString("cataName"));
                                
                                hashList.add(gitCate);
                            }
                        }
                        categoryMap.put(parentCataId, hashList);
                    }catch (NumberFormatException nfe) {
                        nfe.printStackTrace();
                    }
                    
                }
                parseRet = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            parseRet = -1;
        }
        return parseRet;
    }

    public HashMap<Integer, ArrayList<GiftCategory>> getCategoryMap() {
        return categoryMap;
    }

    @Override
    public void reset() {
    }
}
